package com.calnelio.oneone.wxpay;

import android.app.Activity;
import android.content.Context;

import com.calnelio.oneone.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay through the WeChat SDK; the app id is the string resource wechat_app_id.
 */
public class WxPayUtils {

    private static IWXAPI api;

    /** The API registered when the app's process started; payments and WeChat's answers go through it. */
    public static IWXAPI getApi() {
        return api;
    }

    /** Registers the app with WeChat; called once as the app's process starts (MainApplication). */
    public static void register(Context context) {
        String appId = context.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
    }

    /** Hands the signed order to the WeChat app; without it the SDK sends nothing. */
    public static void pay(Activity activity, String partnerId, String prepayId, String nonceStr, String timestamp,
                           String sign, String packageValue) {
        PayReq req = new PayReq();
        req.appId = activity.getString(R.string.wechat_app_id);
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        api.sendReq(req);
    }
}
