package com.calnelio.oneone;

import android.app.Application;

import com.calnelio.oneone.wxpay.WxPayUtils;

/**
 * The app's process: registers the app with WeChat as it starts, so that WeChat's answer finds the
 * registered API whatever page it opens.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WxPayUtils.register(this);
    }
}
