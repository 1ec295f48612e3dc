/*
 * Lets the user pick one of three reduce service options for an existing order, pay for it through
 * WeChat Pay, and then confirm the payment with the server. onCreate sends the order-info request,
 * and its callback fills the three option cards and prices and selects the first card. onPayClick
 * creates a pay order and hands the returned fields to WxPayUtils.pay. When the screen resumes, a
 * result code in the "wxpay_code" preference decides between a delayed server status check and a
 * dialog. The pay order number travels through the "wxpay_reduce_orderNo" preference from
 * PayCallback to queryOrderStatus and on to the success screen.
 */
package com.calnelio.oneone.reduce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.base.ConfirmCallback;
import com.calnelio.oneone.base.ProgressDialogFragment;

import com.calnelio.oneone.R;
import com.calnelio.oneone.util.OrderStatus;
import com.calnelio.oneone.util.OrderType;
import com.calnelio.oneone.commonorder.OrderRecordsActivity;

import java.util.HashMap;
import java.util.Map;

import com.calnelio.oneone.network.ApiCallback;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.HttpUtils;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.UiUtils;
import com.calnelio.oneone.util.request.ApiRequest;
import org.apache.commons.lang3.StringUtils;
import com.calnelio.oneone.util.ResponseUtils;
import com.calnelio.oneone.wxpay.WxPayUtils;

public class CreateMachineReduceActivity extends BaseActivity {
	
	/**
	 * Prices of the three options as strings from the order-info response. They stay null until
	 * the response sets them, and selectOption uses them for the pay button text.
	 */
	private String price1, price2, price3;
	
	private TextView priceView1, priceView2, priceView3;
	private TextView serviceTitle1View, serviceTitle2View, serviceTitle3View;
	private TextView serviceSummary1View, serviceSummary2View, serviceSummary3View;
	private TextView serviceDetail1View, serviceDetail2View, serviceDetail3View;
	
	private LinearLayout optionOneLayout, optionTwoLayout, optionThreeLayout;
	private ImageView optionOneIcon, optionTwoIcon, optionThreeIcon;
	Button payButton;
	/**
	 * Id of the order being reduced, taken from the "id" intent extra. It is sent as
	 * relatedOrderId when paying and compared with the pending pay id on resume.
	 */
	String orderId;
	/**
	 * Zero-based index of the chosen card. It stays -1 until the order info arrives, and
	 * onPayClick does nothing while it is negative.
	 */
	private int selectedOption = -1;

	/**
	 * Shown while the payment status check runs; OrderStatusCallback dismisses it.
	 */
	ProgressDialogFragment progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_machine_order);
	
		// This only queues the request; its callback writes to the view fields that bindViews sets
		// on the next line.
		loadOrderInfo();
		
		this.bindViews();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onResume() {
		trackEvent("pv_ps_降重订单页");
		
		super.onResume();
		
		// Re-enables the button that onPayClick disabled, so the user can retry after coming back
		// from the payment app.
		payButton.setEnabled(true);
		
		String pendingOrderId = readWxPayOrderId();
		// Goes on only when this screen's orderId equals the id from readWxPayOrderId, so a pay
		// result for another order is ignored; both ids empty also returns.
		if(!(StringUtils.isNotEmpty(orderId) || StringUtils.isNotEmpty(pendingOrderId))
			|| !orderId.equals(pendingOrderId)) {
			return;
		}
		
		String wxpayCode = getPrefString("wxpay_code");
		// An empty code means no pay result is waiting, so there is nothing to handle.
		if(!StringUtils.isNotEmpty(wxpayCode)) {
			return;
		}
		
		// Code "0" asks the server to confirm the payment after a delay. "-1" and "-2" show
		// failure and cancel dialogs, and any other code shows an unknown-status dialog; each
		// dialog clears the code and closes the screen when confirmed.
		if(wxpayCode.equals("0")) {
			progressDialog = ProgressDialogFragment.newInstance("正在确认订单支付状态，请稍候(请勿关闭当前页)");
			progressDialog.show(getSupportFragmentManager(), "progressDialog");
			scheduleOrderStatusCheck();
			putPrefString("wxpay_code", "");
			
		} else if(wxpayCode.equals("-1")) {
			UiUtils.showConfirmDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可联系客服咨询)", "支付失败", "好的", false, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					putPrefString("wxpay_code", "");
					
					finish();
				}
			});
		
		} else if(wxpayCode.equals("-2")) {
			UiUtils.showConfirmDialog(getContext(), "您当前已取消支付，如您仍需要解锁，可重新发起支付。", "支付未成功", "好的", false, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					putPrefString("wxpay_code", "");
					
					finish();
				}
			});
		
		} else {
			UiUtils.showConfirmDialog(getContext(), "可能是网络问题或订单已失效，请检查网络或尝试重新支付！", "支付状态未知", "好的", false, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					putPrefString("wxpay_code", "");
					
					finish();
				}
			});
		}
		
		// Clears the code right away so a later onResume does not handle the same result twice.
		putPrefString("wxpay_code", "");
	}
	
	/**
	 * Runs queryOrderStatus once after 1000 * 4 = 4000 ms, giving the server time to record the
	 * payment; nothing here repeats the check.
	 */
	public void scheduleOrderStatusCheck() {
		handler.postDelayed(
			() -> queryOrderStatus(), 1000 * 4);
	}
	
	public void loadOrderInfo() {
		orderId = getIntent().getStringExtra("id");
		
		OrderInfoCallback callback = new OrderInfoCallback(getContext());
		
		Map<String, String> params = new HashMap<>();
		params.put("id", orderId);
		params.put("userId", getUserId());
		
		HttpUtils.post("v4/one/checkOrder/reduceOrder?", params, callback, getRequestTag() + "-init", getContext());
	}

	/**
	 * Fills the option cards from the order-info response and selects the first card; a null
	 * response leaves the screen unchanged.
	 */
	public class OrderInfoCallback extends ApiCallback {

		public OrderInfoCallback(Context context) {
			super(context);
		}

		@Override
		public void handleData(Map<String, Object> response) {
			if(response != null) {
				// views and keys are parallel arrays: index i of one pairs with index i of the
				// other. Both must keep the same order.
				TextView[] views = new TextView[] {
					priceView1, priceView2, priceView3,
					serviceTitle1View, serviceTitle2View, serviceTitle3View,
					serviceSummary1View, serviceSummary2View, serviceSummary3View,
					serviceDetail1View, serviceDetail2View, serviceDetail3View,
				};
				
				String[] keys = new String[] {
					"price1", "price2", "price3",
					"serviceTitle1", "serviceTitle2", "serviceTitle3",
					"serviceSummary1", "serviceSummary2", "serviceSummary3",
					"serviceDetail1", "serviceDetail2", "serviceDetail3",
				};
				
				// A key missing from the response leaves that view's text as it was.
				for(int i = 0; i < keys.length; i ++){
					if(response.get(keys[i]) != null) {
						UiUtils.setTextSafely(views[i], String.valueOf(response.get(keys[i])));
					}
				}
				
				// Prices are kept as strings for the pay button label. For example, a price1 of
				// 19.9 gives a label ending in (19.9元).
				if(response.get("price1") != null) {
					price1 = String.valueOf(response.get("price1"));
				}

				if(response.get("price2") != null) {
					price2 = String.valueOf(response.get("price2"));
				}

				if(response.get("price3") != null) {
					price3 = String.valueOf(response.get("price3"));
				}
				
				// Selecting the first card sets the pay button label and makes selectedOption
				// non-negative, which lets onPayClick proceed.
				selectOption(0);
			}
			
		}
	}
	
	public void bindViews() {
		optionOneLayout = findViewById(R.id.option_1);
		optionTwoLayout = findViewById(R.id.option_2);
		optionThreeLayout = findViewById(R.id.option_3);

		optionOneIcon = findViewById(R.id.icon_1);
		optionTwoIcon = findViewById(R.id.icon_2);
		optionThreeIcon = findViewById(R.id.icon_3);
		
		priceView1 = findViewById(R.id.price_1);
		priceView2 = findViewById(R.id.price_2);
		priceView3 = findViewById(R.id.price_3);

		serviceTitle1View = findViewById(R.id.service_title_1);
		serviceTitle2View = findViewById(R.id.service_title_2);
		serviceTitle3View = findViewById(R.id.service_title_3);

		serviceSummary1View = findViewById(R.id.service_summary_1);
		serviceSummary2View = findViewById(R.id.service_summary_2);
		serviceSummary3View = findViewById(R.id.service_summary_3);

		serviceDetail1View = findViewById(R.id.service_detail_1);
		serviceDetail2View = findViewById(R.id.service_detail_2);
		serviceDetail3View = findViewById(R.id.service_detail_3);

		optionOneLayout.setOnClickListener(view -> onOptionOneClick(view));
		optionTwoLayout.setOnClickListener(view -> onOptionTwoClick(view));
		optionThreeLayout.setOnClickListener(view -> onOptionThreeClick(view));

		payButton = findViewById(R.id.pay_button);
		payButton.setOnClickListener(view -> onPayClick(view));
	}
	
	@Override
	public Context getContext() {
		return this;
	}
	
    @Override
    public String getRequestTag() {
        return CreateMachineReduceActivity.class.getName();
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order-records menu appears only when hasPermission is true; the method returns true
		// either way.
		if(UiUtils.hasPermission(getContext())) {
			getMenuInflater().inflate(R.menu.menu_mine_record, menu);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		if(id == R.id.action_order) {
			Intent intent = new Intent(this, OrderRecordsActivity.class);
			startActivity(intent);
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	private void onOptionOneClick(View view) {
		selectOption(0);
	}
	
	private void onOptionTwoClick(View view) {
		selectOption(1);
	}

	private void onOptionThreeClick(View view) {
		selectOption(2);
	}
	
	private void onPayClick(View view) {
		// No option is selected until the order info has loaded.
		if(selectedOption < 0) {
			return;
		}
		// reduceType is the card index plus one, so the second card (index 1) sends "2".
		String reduceType = String.valueOf(selectedOption + 1);

		// Stays disabled until the next onResume, so a second tap can't create another pay order
		// while the first is in flight.
		payButton.setEnabled(false);
		
		PayCallback callback = new PayCallback(getContext());
		String url = Constant.URL_BASE + "v1/check/core/order/create?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUserId());
		params.put("orderType", String.valueOf(OrderType.REDUCE.getCode()));
		params.put("relatedOrderId", orderId);
		params.put("reduceType", reduceType);

		ApiRequest request = new ApiRequest(getContext(), callback, callback, params, url, 1);
		VolleyUtils.getRequestQueue(getContext()).add(request);
	}
	
	/**
	 * Marks one card as chosen, clears the other two, and labels the pay button with that card's
	 * price. With an empty price the label keeps its last text, and a value outside 0 to 2
	 * unselects every card but is still stored.
	 */
	private void selectOption(int option) {
		selectedOption = option;

		optionOneLayout.setBackgroundResource(option == 0 ? R.drawable.border_option_selected : R.drawable.border_option_unselected);
		optionTwoLayout.setBackgroundResource(option == 1 ? R.drawable.border_option_selected : R.drawable.border_option_unselected);
		optionThreeLayout.setBackgroundResource(option == 2 ? R.drawable.border_option_selected : R.drawable.border_option_unselected);

		optionOneIcon.setImageResource(option == 0 ? R.drawable.checkbox : R.drawable.checkbox_unselected);
		optionTwoIcon.setImageResource(option == 1 ? R.drawable.checkbox : R.drawable.checkbox_unselected);
		optionThreeIcon.setImageResource(option == 2 ? R.drawable.checkbox : R.drawable.checkbox_unselected);
		
		switch(option) {
			case 0:
				if(StringUtils.isNotEmpty(price1)) {
					payButton.setText("立即支付(" + price1 + "元)");
				}
				
				break;
				
			case 1:
				if(StringUtils.isNotEmpty(price2)) {
					payButton.setText("立即支付(" + price2 + "元)");
				}
				
				break;
				
			case 2:
				if(StringUtils.isNotEmpty(price3)) {
					payButton.setText("立即支付(" + price3 + "元)");
				}
				
				break;
		}
	}
	
	/**
	 * Handles the create-order response. On success it stores the pay order number and launches
	 * WeChat Pay with the returned fields; on a non-"1" status it shows the server message and
	 * closes the screen.
	 */
	public class PayCallback extends ApiCallback {
		
		public PayCallback(Context context) {
			super(context);
		}
		
		@Override
		public void handleData(Map<String, Object> response) {
			if(ResponseUtils.hasError(response)) {
				UiUtils.showAlertDialog(getContext(), "支付未成功，请检查网络或尝试重新支付(如已付款，请勿重复支付，可返回报告列表重新点击相关功能尝试)", "支付未成功", "好的，稍后再试", true);
				return;
			}
			
			// queryOrderStatus reads this back after the user returns, to look up the payment.
			putPrefString("wxpay_reduce_orderNo", response.get("orderNo").toString());
			
			String partnerId = response.get("partnerid").toString();
			String prepayId = response.get("prepayid").toString();
			String nonceStr = response.get("noncestr").toString();
			String time = response.get("timestamp").toString();
			String sign = response.get("sign").toString();
			String packageValue = response.get("package").toString();
		
			WxPayUtils.pay(CreateMachineReduceActivity.this, partnerId, prepayId, nonceStr, time, sign, packageValue);
			
			recordPayOrder(orderId);
		}
		
		@Override
		public void onResponse(Map<String, Object> response) {
			// Only status "1" counts as success; handleData can still show an error dialog if
			// hasError reports one in the parsed body.
			if(response.get("status") != null && "1".equals(response.get("status").toString())) {
				responseData = HttpUtils.parse(response);
				
				handleData(responseData); 
				return;
			}

			// With no "data" field the dialog shows a fixed unknown-reason text.
			String message = response.get("data") == null ? "未知原因" : response.get("data").toString();
			
			UiUtils.showConfirmDialog(getContext(), message, "提示", "好的", false, new ConfirmCallback() {
				@Override
				public void onConfirm() {
					finish();
				}
			});
		}

	}
	
	private void queryOrderStatus() {
		OrderStatusCallback callback = new OrderStatusCallback(getContext());
		// The order number comes from the preference saved by PayCallback, not from orderId.
		String url = Constant.URL_BASE + "v1/check/core/order/view?orderNo=" + getPrefString("wxpay_reduce_orderNo") + "&userId=" + getUserId() ;
		ApiRequest request = new ApiRequest(getContext(), callback, callback, null, url, 0);
		
		VolleyUtils.getRequestQueue(getContext()).add(request);
	}

	/**
	 * Ends the wait dialog and routes by order status. DOING opens the success screen with the pay
	 * order number; any other status, or none, shows a dialog and then opens the order records
	 * filtered to reduce orders.
	 */
	public class OrderStatusCallback extends ApiCallback {

		public OrderStatusCallback(Context context) {
			super(context);
		}

		@Override
		public void handleData(Map<String, Object> response) {
			if( progressDialog != null && progressDialog.isAdded()) {
				progressDialog.dismiss();
			}
			
			String orderStatusValue = response.get("orderStatus") != null ? response.get("orderStatus").toString() : null;
			
			// Comparing String.valueOf of the code with equals also treats a missing status as not
			// paid.
			if(String.valueOf(OrderStatus.DOING.getCode()).equals(orderStatusValue)) {
				Intent intent = new Intent(getContext(), ReduceOrderPaySuccessActivity.class);
				intent.putExtra("orderNo", getPrefString("wxpay_reduce_orderNo"));

				startActivity(intent);
				finish();
			} else {
				UiUtils.showConfirmDialog(getContext(), "您尚未支付成功，可尝试重新发起支付(如已付款，请勿重复支付，可联系客服专员处理核对)", "温馨提示", "好的", false, new ConfirmCallback() {
					@Override
					public void onConfirm() {
						Intent intent = new Intent(getContext(), OrderRecordsActivity.class);
						intent.putExtra("orderType", String.valueOf(OrderType.REDUCE.getCode()));						
						startActivity(intent);
						
						finish();
					}
				});
			}
		}
	}
	
}
