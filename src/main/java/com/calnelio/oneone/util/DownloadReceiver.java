/*
 * Shows a toast when the system download manager reports a finished download whose id matches the
 * one saved in the DB preferences file, and names the saved file.
 */
package com.calnelio.oneone.util;

import static com.calnelio.oneone.util.Constant.DB;
import static com.calnelio.oneone.util.Constant.DOWNLOADID;
import static com.calnelio.oneone.util.Constant.DOWNLOAD_FILENAME;
import static com.calnelio.oneone.util.Constant.EMPTY;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class DownloadReceiver extends  BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            // MODE_MULTI_PROCESS has the preferences reloaded from disk, so values written by
            // another process are seen; missing values come back as EMPTY.
            SharedPreferences sp = context.getSharedPreferences(DB,
                    Context.MODE_MULTI_PROCESS);
            String name = sp.getString(DOWNLOAD_FILENAME,EMPTY);
            String oldId = sp.getString(DOWNLOADID,EMPTY);
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            // Ids are compared as text, and a missing extra gives -1, so an EMPTY saved id never
            // matches and downloads with other ids show nothing.
            if(oldId.equals(String.valueOf(downloadId))){
                Toast.makeText(context,"已下载！请查看通知栏或打开文件管理器查看\n文件名:"+name,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
