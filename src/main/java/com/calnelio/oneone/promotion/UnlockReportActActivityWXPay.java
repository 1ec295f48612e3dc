/*
 * Runs a paid unlock of a report through WeChat Pay. The buy button POSTs an order-creation
 * request. CreateOrderCallback saves the returned order number in preferences and passes the
 * signing fields to WxPayUtils.pay. When the activity resumes, onResume compares the Intent's
 * order id with the cached one and branches on the "wxpay_code" preference. A success code
 * schedules a delayed query of the saved order number, and QueryOrderCallback then opens the
 * success screen or the order records. The preferences "wxpay_unlock_orderNo" and "wxpay_code" are
 * the state that links the callbacks and onResume.
 */
package com.calnelio.oneone.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.oneone.R;
import com.calnelio.oneone.commonorder.OrderRecordsActivity;
import com.calnelio.oneone.util.OrderStatus;
import com.calnelio.oneone.util.OrderType;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.base.ConfirmCallback;
import com.calnelio.oneone.base.ProgressDialogFragment;

import java.util.HashMap;
import java.util.Map;

import com.calnelio.oneone.network.ApiCallback;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.HttpUtils;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.UiUtils;
import com.calnelio.oneone.util.request.ApiRequest;
import com.calnelio.oneone.util.ResponseUtils;
import org.apache.commons.lang3.StringUtils;
import com.calnelio.oneone.wxpay.WxPayUtils;

public class UnlockReportActActivityWXPay extends BaseActivity {

    //通过Intent传的参数
    String relatedOrderId = null;
    /**
     * Set only in onResume's success branch and dismissed in QueryOrderCallback, whose null and
     * isAdded checks cover a dialog that was never shown or is already detached.
     */
    ProgressDialogFragment progressDialog = null;
    private TextView titleView;

    /**
     * onResponse is overridden so that a status other than "1" shows the server's "data" text, or
     * a fallback, and closes the page on confirm; only status "1" is parsed and handed to
     * handleData.
     */
    public class CreateOrderCallback extends ApiCallback{
        public CreateOrderCallback(Context context) {
            super(context);
        }
        @Override
        public void handleData(Map<String, Object> data){
            logDebug("handleData 参数："+data.toString());
            Boolean creationFailed = ResponseUtils.hasError(data);
            if (creationFailed) {
                // The click handler disabled this button; this failure path re-enables it so the
                // user can retry. On success it stays disabled.
                findViewById(R.id.act_unlock_report_wxpay_buy_btn).setEnabled(true);
                UiUtils.showAlertDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)", "支付未成功", "好的，稍后再试", true);
            }else {
                // The order number is saved before payment starts because queryOrderStatus reads
                // it later, after the payment app returns. The response must carry every key read
                // here, since toString on a missing one throws.
                String orderNo = data.get("orderNo").toString();
                putPrefString("wxpay_unlock_orderNo",orderNo);
                //由微信SDK调起微信支付
                String partnerid = data.get("partnerid").toString();
                String prepayid = data.get("prepayid").toString();
                String noncestr = data.get("noncestr").toString();
                String timestamp = data.get("timestamp").toString();
                String sign = data.get("sign").toString();
                // The response key is "package", which is a Java keyword, so the local variable is
                // named packageValue.
                String packageValue = data.get("package").toString();
                WxPayUtils.pay(UnlockReportActActivityWXPay.this, partnerid,
                        prepayid,
                        noncestr,
                        timestamp,
                        sign,
                        packageValue);
                // This runs right after pay is invoked and takes the Intent's relatedOrderId, not
                // the new orderNo.
                recordPayOrder(relatedOrderId);
            }
        }

        @Override
        public void onResponse(Map<String, Object> data){
            // Comparing toString() results means a numeric 1 and the string "1" both count as
            // success.
            if (data.get("status") != null && "1".equals(data.get("status").toString())) {
                // The parsed result is stored in responseData, which ApiCallback provides, before
                // handleData receives it.
                responseData = HttpUtils.parse(data);
                handleData(responseData);
            } else {
                String msg = (data.get("data") == null ? "未知原因" : data.get("data").toString());
                UiUtils.showConfirmDialog(getContext(), msg, "提示", "好的", false, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
        }
    }

    public class QueryOrderCallback extends ApiCallback{
        public QueryOrderCallback(Context context) {
            super(context);
        }
        @Override
        public void handleData(Map<String, Object> data){
            logDebug("handleData 参数："+data.toString());
            if( progressDialog != null && progressDialog.isAdded()) { progressDialog.dismiss(); }
            Object orderStatus = data.get("orderStatus");
            // A missing orderStatus becomes null, which never equals the DONE code string, so it
            // takes the not-paid branch. Converting both sides to strings lets an Integer status
            // match.
            String orderStatusStr = orderStatus != null ? orderStatus.toString() : null;
            if (String.valueOf(OrderStatus.DONE.getCode()).equals(orderStatusStr)) {
                Intent intent = new Intent(getContext(), UnlockOrderPaySuccessActivity.class);
                startActivity(intent);
                finish();
            }else {
                UiUtils.showConfirmDialog(getContext(), "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可返回报告列表尝试使用解锁功能)", "温馨提示", "好的", false, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // A payment that is not confirmed sends the user to the order records
                        // rather than back to this page.
                        Intent intent = new Intent(getContext(), OrderRecordsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }
    }

    //通过订单编号查询微信支付结果
    private void queryOrderStatus(){
        QueryOrderCallback callback = new QueryOrderCallback(getContext());
        String url = Constant.URL_BASE + "v1/check/core/order/view?";
        String params =  "orderNo=" + getPrefString("wxpay_unlock_orderNo") + "&userId=" + getUserId();
        url = url + params;
        // Query parameters are in the URL, so params is null and the method code is 0; the create
        // request passes a map with code 1.
        ApiRequest request = new ApiRequest(getContext(), callback, callback, null, url, 0);
        VolleyUtils.getRequestQueue(getContext()).add(request);
    }

    public void scheduleOrderQuery() {
        // The status is queried once, after 4000 ms. QueryOrderCallback does not schedule another
        // query, whatever the result.
        handler.postDelayed(this::queryOrderStatus, 4000);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return UnlockReportActActivityWXPay.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unlock_act_wxpay);

        Intent intent = getIntent();
        // This id is sent as relatedOrderId when the order is created, and onResume compares it
        // with the cached payment order id.
        relatedOrderId = intent.getStringExtra("id");
        logDebug("解锁报告：relatedOrderId="+relatedOrderId);

        // The second argument is the text used when the config key is absent.
        String titleForUnlockReport = getConfigString("conf_title_for_unlock_report", "如何解锁？只需1元");
        String priceForUnlockReport = getConfigString("conf_unlock_report_price", "2.58");
        titleView = (TextView) findViewById(R.id.act_unlock_act_wxpay_title);
        titleView.setText(titleForUnlockReport);
        // The regex highlights amounts with exactly two decimals followed by 元. For example,
        // "2.58元" matches, but the default title's "1元" does not.
        UiUtils.highlightPattern(titleView, titleForUnlockReport, "\\d+\\.\\d{2}元");

        Button buyButton = (Button) findViewById(R.id.act_unlock_report_wxpay_buy_btn);
        String textButton = "立即支付解锁(" + priceForUnlockReport + "元)";
        buyButton.setText(textButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button on the first tap prevents duplicate orders while the
                // request is in flight.
                buyButton.setEnabled(false);
                CreateOrderCallback callback = new CreateOrderCallback(getContext());
                String url = Constant.URL_BASE + "v1/check/core/order/create?";
                Map<String, String> params = new HashMap<>();
                params.put("userId", getUserId());
                params.put("orderType", String.valueOf(OrderType.UNLOCK.getCode()));
                params.put("relatedOrderId", relatedOrderId);

                ApiRequest request = new ApiRequest(getContext(), callback, callback, params, url, 1);
                VolleyUtils.getRequestQueue(getContext()).add(request);
            }
        });
        // This opens FreeUnlockActivity without finishing this page, so pressing Back returns
        // here.
        Button cancelButton = (Button) findViewById(R.id.act_unlock_report_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到自由解锁界面
                Intent intent = new Intent(getContext(), FreeUnlockActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)  {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The page-view event is tracked on every resume, including returns from the payment app.
        trackEvent("pv_ps_报告_解锁查重报告");
        super.onResume();
        //判断是否是从微信支付返回
        String orderIdFromCache = readWxPayOrderId();
        logDebug("解锁报告支付页：onResume  orderIdFromCache"+orderIdFromCache);
        // The method returns only when both ids are empty. If just one of them is set, execution
        // reaches the comparison below.
        if (!StringUtils.isNotEmpty(relatedOrderId) && !StringUtils.isNotEmpty(orderIdFromCache)) {
            return;
        }
        logDebug("解锁报告支付页：onResume  step2");
        // A result code is handled only when the cached id matches this page's order; other
        // orders' results are left alone.
        if (relatedOrderId.equals(orderIdFromCache)) {
            logDebug("解锁报告支付页：onResume  orderId=WXPAYCommonOrderId");
            String WXPAYCode = getPrefString("wxpay_code");
            logDebug("解锁报告支付页：onResume  WXPAYCode="+WXPAYCode);
            if (StringUtils.isNotEmpty(WXPAYCode)) {
                // "0" is the success code. Any other non-empty value shows a dialog that clears
                // the code and finishes the page on confirm.
                if (WXPAYCode.equals("0")) {
                    //支付成功状态码
                    logDebug("解锁报告支付页：onResume  支付成功状态码");
                    progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                    progressDialog.show(getSupportFragmentManager(), "progressDialog");
                    scheduleOrderQuery();
                    // Clearing the code here stops a later resume, for example after the progress
                    // dialog, from scheduling a second query.
                    putPrefString("wxpay_code", "");
                }else{
                    // "-2" means the user cancelled, "-1" means the payment failed, and anything
                    // else is reported as an unknown status.
                    if (WXPAYCode.equals("-2")) {
                        logDebug("解锁报告支付页：onResume  支付取消状态码");
                        UiUtils.showConfirmDialog(getContext(), "您当前已取消支付，如您仍需要解锁，可重新发起支付。", "支付未成功", "好的", false, new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                putPrefString("wxpay_code", "");
                                finish();
                            }
                        });
                    }else{
                        if (WXPAYCode.equals("-1")) {
                            //支付失败状态码
                            logDebug("订单支付页：onResume  支付失败状态码");
                            UiUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)", "支付失败", "好的", false, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    putPrefString("wxpay_code", "");
                                    finish();
                                }
                            });

                        }else{
                            logDebug("订单支付页：onResume  支付失败，未知状态码");
                            UiUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知", "好的", false, new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    putPrefString("wxpay_code", "");
                                    finish();
                                }
                            });
                        }
                    }
                }
                // Each non-empty code is cleared as soon as its branch has run, so coming back to
                // this page does not replay the same payment result.
                putPrefString("wxpay_code", "");
            }
        }
    }
}
