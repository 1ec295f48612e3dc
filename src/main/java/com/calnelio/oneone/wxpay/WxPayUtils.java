package com.calnelio.oneone.wxpay;

import android.app.Activity;

import com.calnelio.oneone.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay through the WeChat SDK; the app id is the string resource wechat_app_id.
 */
public class WxPayUtils {

    private static IWXAPI api;

    /** The API that the last payment was started with; WeChat's answer comes back through it. */
    public static IWXAPI getApi() {
        return api;
    }

    /** Hands the signed order to the WeChat app; without it the SDK sends nothing. */
    public static void pay(Activity activity, String partnerId, String prepayId, String nonceStr, String timestamp,
                           String sign, String packageValue) {
        String appId = activity.getString(R.string.wechat_app_id);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId);
            api.registerApp(appId);
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.packageValue = packageValue;
        req.sign = sign;
        api.sendReq(req);
    }
}
