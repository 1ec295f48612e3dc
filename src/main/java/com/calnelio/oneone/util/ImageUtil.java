/*
 * Loads images through Glide, either warming the cache for a URL or loading into an ImageView with
 * placeholder and failure images.
 */
package com.calnelio.oneone.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calnelio.oneone.R;

/**
 * 图片工具
 */
public class ImageUtil {

    public static void handleImageViewPreload(Context context,String url) {

        // preload() fetches and caches the image without a view.
        Glide.with(context).load(url).preload();
    }


    public static void handleImageView(Context context, String avatar, ImageView ivAvator) {
        // ALL stores both the source and the resized image on disk, and the error drawable
        // replaces the placeholder if the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.imageholder)
                .error(R.drawable.imagefaile)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        //Glide
        Glide.with(context)
                .load(avatar)
                .apply(requestOptions)
                .into(ivAvator);
    }
}
