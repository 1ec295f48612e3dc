/*
 * Shows the payment confirmation for a reduce order: the order number from the "orderNo" intent
 * extra, a success icon and a reminder text. A help button loads Constant.URL_HELP_WEB into an
 * embedded web view, and the back button closes the screen. A page-view event is tracked on each
 * resume.
 */
package com.calnelio.oneone.reduce;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.oneone.R;
import com.calnelio.oneone.util.customview.CustomWebView;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.util.Constant;

public class ReduceOrderPaySuccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		setContentView(R.layout.activity_machine_pay_success);
		setTitle("您已支付成功！");
		
		// A missing extra shows as "null" after the label, since string concatenation prints null
		// that way.
		String orderNo = getIntent().getStringExtra("orderNo");
		
		TextView orderNoView = (TextView) findViewById(R.id.orderNo);
		orderNoView.setText("订单编号：" + orderNo);

		ImageView iconView = (ImageView) findViewById(R.id.icon);
		iconView.setBackgroundResource(R.drawable.icon_success);

		TextView reminderView = (TextView) findViewById(R.id.reminder);
		reminderView.setText("请联系↓客服专员获取降重结果！\n您也可在「我的->我的订单->智能降重」查看订单进度!");

		Button service24Button = (Button) findViewById(R.id.service24);
		// Declared final so the click listener below can use it.
		final CustomWebView webView = (CustomWebView) findViewById(R.id.service24_webview);
		
		// The help page is fetched fresh on every load and may run JavaScript.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptEnabled(true);
		
		service24Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.loadUrl(Constant.URL_HELP_WEB);
			}
		});

		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    @Override
    public String getRequestTag() {
        return ReduceOrderPaySuccessActivity.class.getName();
    }

	@Override
	public Context getContext() {
		return this;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		trackEvent("pv_ps_降重下单成功页");
	}
	
}
