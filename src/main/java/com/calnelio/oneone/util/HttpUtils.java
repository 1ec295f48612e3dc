package com.calnelio.oneone.util;

import android.content.Context;

import com.android.volley.Request;
import com.calnelio.oneone.network.ApiCallback;
import com.calnelio.oneone.util.request.ApiRequest;

import java.util.Map;

public class HttpUtils {

    /** POSTs the form params to the server path; the request carries the tag for cancelling. */
    public static void post(String path, Map<String, String> params, ApiCallback callback, String tag, Context context) {
        ApiRequest request = new ApiRequest(context, callback, callback, params, Constant.URL_BASE + path, Request.Method.POST);
        request.setTag(tag);
        VolleyUtils.getRequestQueue(context).add(request);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> parse(Map<String, Object> response) {
        return (Map<String, Object>) response.get(Constant.DATA);
    }
}
