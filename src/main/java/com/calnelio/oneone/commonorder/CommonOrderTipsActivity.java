/*
 * Shows the order status page in two parts, both set up once in onCreate. setupStatusView reads
 * the "source" extra and sets the title, image and message. setupServiceContact decides what sits
 * below them: when no network is available it shows a contact tip with a QR image, and otherwise
 * it shows a help button that loads a web page.
 */
package com.calnelio.oneone.commonorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.oneone.R;
import com.calnelio.oneone.util.customview.CustomWebView;

import com.calnelio.oneone.base.BaseActivity;

import org.apache.commons.lang3.StringUtils;

import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.ImageUtil;
import com.calnelio.oneone.util.UiUtils;

public class CommonOrderTipsActivity extends BaseActivity {

    /**
     * Filled from the intent extra. A missing or empty value becomes "102".
     */
    String source;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return CommonOrderTipsActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_tips);

        setupStatusView();

        setupServiceContact();
    }

    public void setupServiceContact(){

        LinearLayout tipLayout = (LinearLayout) findViewById(R.id.layout_call_contact_info_tips);
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contact_service_content_layout);
        // The offline branch hides the web content and shows the contact tip. The image URL comes
        // from the same config key and fallback that the pay page uses.
        if (!UiUtils.isNetworkAvailable(getContext())) {
            contentLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
            //初始化图片
            ImageView codeImageView = (ImageView) findViewById(R.id.image_code);
            String imageUrl = getConfigString("conf_image_for_check_status", "http://www.shop.example/base/wechat2.jpg");
            ImageUtil.handleImageView(getContext(), imageUrl, codeImageView);

            TextView tipText = (TextView) findViewById(R.id.contact_info_tips);
            String content = "如需加急处理(免费加速)，请扫码↓添加并通知客服专员，我们会优先为您服务！";
            String color = "免费加速";
            // The phrase "免费加速" is passed to showContactTip together with the full message. The
            // phrase also appears inside that message.
            UiUtils.showContactTip(tipText, content, color);
        }else{
            contentLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            Button helpButton = (Button) findViewById(R.id.button_help);
            CustomWebView webView = (CustomWebView) findViewById(R.id.aigc_help_webview);
            // 设置 WebView 不使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // 启用 JavaScript（可根据需要配置）
            // 设置支持JavaScript
            webView.getSettings().setJavaScriptEnabled(true);
            // Nothing is loaded until the user taps the button. Each tap calls loadUrl with
            // Constant.URL_HELP_WEB, with caching turned off and JavaScript enabled.
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    webView.loadUrl(Constant.URL_HELP_WEB);
                }
            });
        }
    }

    public void setupStatusView(){

        source =  getIntent().getStringExtra("source");

        // isEmpty treats both null and "" as empty, so an intent without "source" gets the
        // processing view.
        if(StringUtils.isEmpty(source)){
            source = "102";
        }

        String title = null;
        String content = null;
        String color = "免费加速";

        ImageView tipImage = (ImageView)  findViewById(R.id.text_tips_image);
        TextView statusText = (TextView) findViewById(R.id.status_text);


        //支付完成来源 || 订单提交来源
        if( source.equals("102")  ){
            // Only "102" shows the processing title and image. Every other value, including the
            // "101" sent by the pay page, shows the paid view.
            title = "订单处理中";
            tipImage.setBackgroundResource(R.drawable.order_status_tips_image);
            content = "您的订单正在处理中，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！";

        }else{
            title = "支付成功";
            tipImage.setBackgroundResource(R.drawable.order_status_paid_tips_image);
            content = "您的订单已支付成功，如需加急：\n可联系客服专员免费加速，最快1-3分钟出结果！";
        }

        UiUtils.showContactTip(statusText, content, color);
        setTitle(title);

    }

    @Override
    public void onResume() {

        super.onResume();

        trackEvent("pv_ps_aigc提交成功或进展页");

    }
}
