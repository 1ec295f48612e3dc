/*
 * Loads the payment parameters for the order named by the "orderId" intent extra, then fills in
 * the order details and a styled price line and enables a pay button that passes the WeChat fields
 * to WxPayUtils.pay and then calls recordPayOrder. When the page resumes, it compares
 * readWxPayOrderId() with its own order id and reads the "wxpay_code" preference. Code "0" shows a
 * progress dialog and queries the order status 4 seconds later. Codes "-2", "-1" and any other
 * code each show a dialog that closes the page. PayStatusCallback opens CommonOrderTipsActivity
 * when the order is paid, and otherwise sends the user to the order records list.
 */
package com.calnelio.oneone.commonorder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.oneone.R;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.base.ConfirmCallback;
import com.calnelio.oneone.base.ProgressDialogFragment;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

import com.calnelio.oneone.network.ApiCallback;

import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.HttpUtils;
import com.calnelio.oneone.util.ImageUtil;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.UiUtils;

import com.calnelio.oneone.model.PayStatus;

import com.calnelio.oneone.util.request.ApiRequest;

import com.calnelio.oneone.wxpay.WxPayUtils;

public class CommonOrderPayActivity extends BaseActivity {

    /**
     * Holds the order id for the whole page. It is posted to the pay-params endpoint, placed in
     * the status query URL and compared in onResume with the id from readWxPayOrderId().
     */
    String orderId;

    Button payButton;
    LinearLayout errorLayout;
    LinearLayout contentLayout;

    TextView errorText;

    /**
     * Created only when the returned code is "0". PayStatusCallback dismisses it once the status
     * reply arrives.
     */
    ProgressDialogFragment progressDialog;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return CommonOrderPayActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_pay);

        payButton = (Button) findViewById(R.id.buttonPay);
        // The button stays disabled until PayParamsCallback.handleData has set its click listener
        // and re-enabled it, so it cannot be tapped before the payment fields exist.
        payButton.setEnabled(false);
        orderId = getIntent().getStringExtra("orderId");

        errorText = (TextView) findViewById(R.id.orderListErrorText);
        errorLayout = (LinearLayout)findViewById(R.id.orderListErrorLayout);
        contentLayout = (LinearLayout)findViewById(R.id.orderListContentLayout);

        // Runs once per creation. The reply goes to PayParamsCallback.onResponse, which renders
        // the data or shows the error layout.
        requestPayParams();
    }

    public void requestPayParams(){

        PayParamsCallback payParamsCallback = new PayParamsCallback(getContext());

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Sends only orderId, tagged with this page's request tag. The whole page is built from
        // the map that comes back.
        HttpUtils.post( "api/pay/commonorder/getPayParams", params ,payParamsCallback ,  getRequestTag(), getContext());


    }

    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }

    public void showExitConfirmDialog(){

        // Both the back key and the toolbar home button come here. "是" finishes the page, and "否"
        // only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("是否退出支付").setMessage("支付尚未完成，确认要返回吗？")
                                        .setPositiveButton("是", (di, which)->onExitConfirmed(di, which))
                                        .setNegativeButton("否",(di, which)->dismissDialog(di, which)).show();

    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        CommonOrderPayActivity.this.finish();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Turns the pay-params reply into page content. onResponse filters on status, and handleData
     * fills in the views and arms the pay button.
     */
    public class PayParamsCallback extends ApiCallback {
        public PayParamsCallback(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleData(Map<String, Object> data) {

            // On null data the pay button stays disabled and the layout keeps its default text.
            if (data == null) {
                return;
            }

            logDebug("handleData 参数："+data );

            //订单信息
            String[] orderInfoKeys =   {  "orderTypeDescribe"  ,"serviceDescribe","orderCreateTime","orderId"  };
            int[] orderInfoViewIds =   { R.id.orderTypeText,R.id.orderServiceDescribeText,R.id.orderCreateTime ,R.id.orderId};
            String[] orderInfoPrefix = { "订单类型："  ,"订单说明：","订单日期：", "订单编号："};

            // The three arrays are parallel. A missing key leaves that view's layout text in place.
            for (int i = 0; i < orderInfoKeys.length; i++) {
                Object value = data.get(orderInfoKeys[i]);
                if(value != null){
                    String valueStr = value.toString();
                    ((TextView)findViewById(orderInfoViewIds[i])).setText( orderInfoPrefix[i] + valueStr );
                }
            }

            //设置价格
            String price =data.get("price").toString();
            // "price" and "originalPrice" must both be present, because toString is called on each
            // value directly.
            String originalPrice =data.get("originalPrice").toString();
            TextView priceText = ((TextView)findViewById(R.id.priceText));
            // With price "19.9" and originalPrice "29.9", this gives "您需支付 19.9 元 (原价：29.9元/篇)".
            String priceDescribe = "您需支付 "+price+" 元 (原价："+originalPrice+"元/篇)";
            // 创建 SpannableString
            SpannableString spannableString = new SpannableString(priceDescribe);
            // 设置红色
            int priceStartIndex = priceDescribe.indexOf(price);
            // indexOf returns the first match. The text before the price is fixed, so for "19.9"
            // the span runs from 5 to 9, and the red, bold and 1.3x spans all share that range.
            int priceEndIndex = priceStartIndex + price.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.RED),
                    priceStartIndex,
                    priceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置加粗
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldStyle,
                    priceStartIndex,
                    priceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置稍大字体
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
            spannableString.setSpan(sizeSpan,
                    priceStartIndex,
                    priceEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置灰色
            int originalStartIndex = priceDescribe.indexOf("(原价");
            // In the example text, "(原价" starts at index 12, so the grey span covers everything
            // from the original price to the end.
            int originalEndIndex = priceDescribe.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.GRAY),
                    originalStartIndex,
                    originalEndIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文本
            priceText.setText(spannableString);

            //加载二维码
            ImageView checkStatusImageView = ((ImageView)findViewById(R.id.checkStatusImageView));
            // The QR image URL comes from the "conf_image_for_check_status" config key, with a
            // fixed fallback URL.
            String checkStatusImageUrl = getConfigString("conf_image_for_check_status", "http://www.shop.example/base/wechat2.jpg");
            ImageUtil.handleImageView(getContext(), checkStatusImageUrl , checkStatusImageView);

            //设置支付按钮
            payButton.setText("点击立即支付("+price+"元)");
            // Each tap reads the WeChat fields from the captured map, so "partnerid", "prepayid",
            // "noncestr", "timestamp", "sign" and "package" must all be present. recordPayOrder
            // runs after pay is invoked.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String partnerId = data.get("partnerid").toString();
                    String prepayId = data.get("prepayid").toString();
                    String nonceStr = data.get("noncestr").toString();
                    String timestamp = data.get("timestamp").toString();
                    String sign = data.get("sign").toString();
                    String packageValue = data.get("package").toString();
                    WxPayUtils.pay(CommonOrderPayActivity.this  , partnerId, prepayId, nonceStr, timestamp, sign, packageValue);
                    //保存订单记录到本地
                    recordPayOrder(orderId);
                }
            });
            // Reached only if every step above completed, so a failure earlier in handleData
            // leaves the button disabled.
            payButton.setEnabled(true);

        }

        @Override
        public void onResponse(Map<String, Object> response) {
            // A status of "1" counts as usable data: the response is parsed and handled like a
            // normal one. Any other status shows the "data" text, or "未知原因" if it is absent,
            // and hides the content.
            if(response.get("status") != null && "1".equals(response.get("status").toString())){
                // The parsed map is stored in the inherited responseData field before it is passed
                // to handleData.
                responseData = HttpUtils.parse(response);
                handleData(responseData);
            }else{
                String errorMessage = response.get("data") == null ? "未知原因":response.get("data").toString() ;
                errorText.setText(errorMessage);
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showExitConfirmDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        // The page-view event is tracked before super.onResume, so it fires on each resume,
        // including the return from the payment app.
        trackEvent("pv_ps_常规订单支付页");
        super.onResume();

        //start 查询订单状态
        String orderId = readWxPayOrderId();
        logDebug("订单支付页：onResume  readWXPayOrderId" + orderId );
        if (StringUtils.isNotEmpty(this.orderId) || StringUtils.isNotEmpty(orderId)) {
            logDebug("订单支付页：onResume  step2");
            // 判断微信支付是否订单actId和当前查询订单一致
            if ( this.orderId.equals( orderId ) ) {
                logDebug("订单支付页：onResume  orderId=WXPAYCommonOrderId");
                String WXPAYCode = getPrefString("wxpay_code");
                logDebug("订单支付页：onResume  WXPAYCode=" + WXPAYCode );
                // An empty code means no payment result is waiting, so the resume does nothing
                // further.
                if (StringUtils.isNotEmpty(WXPAYCode)) {
                    if (WXPAYCode.equals("0")) {
                        logDebug("订单支付页：onResume  支付成功状态码");
                        // Only the "0" code waits for the server. The user sees the progress
                        // dialog while scheduleStatusCheck delays queryOrderStatus by 4000 ms.
                        progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
                        progressDialog.show(getSupportFragmentManager(), "progressDialog");
                        //延迟后获取订单状态
                        scheduleStatusCheck();
                        putPrefString("wxpay_code","");
                    } else if (WXPAYCode.equals("-2")) {
                        logDebug("订单支付页：onResume  支付取消状态码");
                        // "-2" is handled as a cancellation, "-1" as a failure and any other value
                        // as an unknown state. Confirming any of these dialogs clears the code
                        // again and finishes the page.
                        UiUtils.showConfirmDialog(getContext(), "您已取消支付。订单有效时限10分钟，有效期内您可再次尝试支付。",
                                "支付未成功", "好的", false,
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        putPrefString("wxpay_code","");
                                        CommonOrderPayActivity.this.finish();
                                    }
                                });
                    } else if (WXPAYCode.equals("-1")) {
                        logDebug("订单支付页：onResume  支付失败状态码");
                        UiUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)",
                                "支付失败", "好的", false,
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        putPrefString("wxpay_code","");
                                        CommonOrderPayActivity.this.finish();
                                    }
                                });
                    } else {
                        logDebug("订单支付页：onResume  支付失败，未知状态码");
                        UiUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！",
                                "支付状态未知", "好的", false,
                                new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        putPrefString("wxpay_code","");
                                        CommonOrderPayActivity.this.finish();
                                    }
                                });
                    }
                    // Runs after whichever branch was taken, so a later onResume does not show the
                    // same dialog or start another status check.
                    putPrefString("wxpay_code", "");
                }
            }
        }


        //end 查询订单状态



    }


    //开启计时器
    public void scheduleStatusCheck(){


        // 使用 Handler
        // This runs on the main looper after 4000 ms, and keeps the page referenced until then,
        // unless the page is destroyed first, which drops the check.
        handler.postDelayed(() -> {
            // 在这里执行查询方法
            queryOrderStatus();
        }, 4000); // 4秒后执行



    }

    private void queryOrderStatus() {
        // 具体查询逻辑


        PayStatusCallback payStatusCallback = new PayStatusCallback(getContext());

        // The status query is a URL with query parameters, built from the order id and
        // getUserId(). It is sent as an ApiRequest queued directly on Volley rather than through
        // HttpUtils.post.
        String url = Constant.URL_BASE +"v1/common/order/view?id="+orderId+"&userId="+getUserId();
        // The same PayStatusCallback instance is passed in both listener positions.
        ApiRequest request = new ApiRequest(getContext(), payStatusCallback, payStatusCallback, null, url, 0);
        VolleyUtils.getRequestQueue(getContext()).add(request);



    }

    /**
     * Handles the delayed order-status reply. It closes the progress dialog, then routes the user
     * by the reported payStatus.
     */
    public class PayStatusCallback extends ApiCallback{

        public PayStatusCallback(Context appContext) {
            super(appContext);
        }

        @Override
        public void handleData(Map<String, Object> data) {

            logDebug("handleData 参数："+data );

            //关闭进度弹框
            if(progressDialog != null && progressDialog.isAdded()){
                // The isAdded check skips the dismiss when the dialog fragment is no longer
                // attached.
                progressDialog.dismiss();
            }

            // A missing payStatus becomes null, and the check below treats null as not paid.
            String payStatus =  data.get("payStatus") != null ? data.get("payStatus").toString() : null ;
            String orderNo =  data.get("orderNo") != null ? data.get("orderNo").toString() : null ;

            // PAID's code is turned into a string so that it can be compared with the text value
            // from the reply.
            if (String.valueOf(PayStatus.PAID.getCode()).equals( payStatus )) {
                Intent intent = new Intent( getContext() , CommonOrderTipsActivity.class);
                intent.putExtra("orderNo" , orderNo );
                // The tips page shows its processing view only when source is "102", so "101"
                // gives the paid view.
                intent.putExtra("source" , "101");
                startActivity(intent);
                CommonOrderPayActivity.this.finish();
            }else{
                String message = "您的订单未支付，可尝试重新发起支付(如已付款，请勿重复支付，可返回订单列表核实订单状态)";
                UiUtils.showConfirmDialog(getContext(), message,
                        "温馨提示", "好的", false,
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                // When the order is unpaid, confirming the dialog opens the order
                                // records list and closes this page.
                                Intent intent = new Intent( getContext() , OrderRecordsActivity.class);
                                startActivity(intent);
                                CommonOrderPayActivity.this.finish();
                            }
                        });
            }
        }
    }

}
