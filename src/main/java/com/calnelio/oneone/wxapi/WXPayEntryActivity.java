/*
 * Receives WeChat Pay results sent to this activity. On creation and on each new intent, the
 * intent goes to the shared API from WxPayUtils, which calls back onReq or onResp. For a pay
 * response, onResp saves a result code in preferences under "wxpay_code" and then closes the
 * activity.
 */
package com.calnelio.oneone.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.wxpay.WxPayUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public String getRequestTag() {
        return WXPayEntryActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayUtils.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this delivery rather
        // than the one the activity was created with.
        setIntent(intent);
        WxPayUtils.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        logDebug("onReq: " + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        logDebug("【微信支付】触发微信回调函数：进入onResp ");
        // Only pay responses are handled, and for any other response type the activity stays open.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            PayResp payResp = (PayResp) resp;
            int errCode = payResp.errCode;
            String errMsg = payResp.errStr;

            logDebug("【微信支付】触发微信回调函数：onResp: errCode=" + errCode + ", errMsg=" + errMsg);

            String returnCode;
            // Success is saved as "0", and any other errCode is saved as its decimal string, so an
            // errCode of -2 becomes "-2".
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                logDebug("【微信支付】支付成功");
                returnCode = "0";
            } else {
                logDebug("【微信支付】支付失败" + errMsg);
                returnCode = String.valueOf(errCode);
            }


            putPrefString("wxpay_code", returnCode);

            finish();
        }


    }
}
