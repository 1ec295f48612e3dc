/*
 * Covers paying for an order and what follows it. CommonOrderPayActivity loads the order by id,
 * its pay button is clicked, and returnFromWeChat hands a WeChat result code back to the page,
 * which then checks the order with the server and opens the tips page, the records page or a
 * closing dialog. Other tests check the tips page's wording by source and network state, the AIGC
 * order form's file pick and submission, WebActivity's loading and its handling of app links in
 * pay mode, and WXPayEntryActivity's handling of responses.
 */
package com.calnelio.oneone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.calnelio.oneone.commonorder.CommonOrderPayActivity;
import com.calnelio.oneone.commonorder.CommonOrderTipsActivity;
import com.calnelio.oneone.commonorder.CreateAIGCOrderActivity;
import com.calnelio.oneone.commonorder.OrderRecordsActivity;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.webview.WebActivity;
import com.calnelio.oneone.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class OrderPaymentTest extends ServerTestBase {

    /**
     * Waits until the pay button is enabled before clicking it, and returns the controller so
     * later steps can act on the same page.
     */
    private ActivityController<CommonOrderPayActivity> payPage(String orderId) throws Exception {
        ActivityController<CommonOrderPayActivity> controller =
                Robolectric.buildActivity(CommonOrderPayActivity.class, intent(CommonOrderPayActivity.class, "orderId", orderId)).setup();
        Button pay = controller.get().findViewById(R.id.buttonPay);
        waitFor(pay::isEnabled);
        pay.performClick();
        return controller;
    }

    @Test
    public void payPageShowsTheOrderAndPaidOrderOpensTips() throws Exception {
        String id = createOrder("1").getString("id");
        // The order number is read from the view endpoint for the created id, so the page's text
        // can be compared against the server's record.
        String orderNo = post("v1/common/order/view", "userId=" + USER + "&id=" + id).getString("orderNo");
        ActivityController<CommonOrderPayActivity> page = payPage(id);
        CommonOrderPayActivity activity = page.get();
        assertEquals("订单类型：AIGC检测", ((TextView) activity.findViewById(R.id.orderTypeText)).getText().toString());
        assertEquals("订单编号：" + orderNo, ((TextView) activity.findViewById(R.id.orderId)).getText().toString());
        // The price is a Spanned whose colored span starts at index 5: four characters of lead-in
        // and a space put the amount "9.90" at offset 5.
        Spanned price = (Spanned) ((TextView) activity.findViewById(R.id.priceText)).getText();
        assertEquals("您需支付 9.90 元 (原价：19.80元/篇)", price.toString());
        assertEquals(5, price.getSpanStart(price.getSpans(0, price.length(), ForegroundColorSpan.class)[0]));
        assertEquals("点击立即支付(9.90元)", ((Button) activity.findViewById(R.id.buttonPay)).getText().toString());
        // Clicking pay stores the order id under wxpay_order_id in the shared preferences the base
        // class exposes.
        assertEquals(id, prefs().getString("wxpay_order_id", null));

        // Code 0 is WeChat's success code; afterwards wxpay_code holds the empty string, and once
        // the server marks the order paid, idling lets the page's status check run and open the
        // tips page with source "101".
        returnFromWeChat(page, 0);
        assertEquals("", prefs().getString("wxpay_code", null));
        server.markPaid(orderNo);
        idleFor(4);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent tips = nextStarted(activity);
        assertEquals(CommonOrderTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("101", tips.getStringExtra("source"));
        assertEquals(orderNo, tips.getStringExtra("orderNo"));
    }

    @Test
    public void unpaidOrderAfterSuccessCodeOpensRecords() throws Exception {
        // A success code while the server still shows the order unpaid leads to a notice dialog,
        // and confirming it opens the records page.
        ActivityController<CommonOrderPayActivity> page = payPage(createOrder("1").getString("id"));
        returnFromWeChat(page, 0);
        idleFor(4);
        waitFor(() -> dialog() != null && "温馨提示".equals(dialogTitle()));
        confirm();
        assertEquals(OrderRecordsActivity.class.getName(), nextStarted(page.get()).getComponent().getClassName());
    }

    @Test
    public void failedCancelledAndUnknownCodesShowTheirDialogAndClose() throws Exception {
        // Each non-zero code gets a fresh pay page for the same order: -2, -1 and -3 pair by index
        // with the three titles, and confirming the dialog finishes the page.
        String id = createOrder("1").getString("id");
        int[] codes = {-2, -1, -3};
        String[] titles = {"支付未成功", "支付失败", "支付状态未知"};
        for (int i = 0; i < codes.length; i++) {
            ActivityController<CommonOrderPayActivity> page = payPage(id);
            returnFromWeChat(page, codes[i]);
            assertEquals(titles[i], dialogTitle());
            confirm();
            assertTrue(page.get().isFinishing());
        }
    }

    @Test
    public void failedAnswerShowsErrorLayoutAndBackAsksFirst() throws Exception {
        // Order id 999 was never created, so the page shows the server's message in its error
        // layout and hides the content layout.
        CommonOrderPayActivity activity = start(CommonOrderPayActivity.class, intent(CommonOrderPayActivity.class, "orderId", "999"));
        View error = activity.findViewById(R.id.orderListErrorLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("记录不存在: 999", ((TextView) activity.findViewById(R.id.orderListErrorText)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.orderListContentLayout).getVisibility());
        // PayStatusCallback is an inner class of the activity, hence activity.new; handing it an
        // empty map brings up the notice dialog.
        activity.new PayStatusCallback(activity).handleData(new java.util.HashMap<>());
        assertEquals("温馨提示", dialogTitle());

        // Back does not close the pay page at once: it asks whether to leave payment, and only
        // confirming finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("是否退出支付", dialogTitle());
        confirm();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsPageWordingAndHelpFollowSourceAndNetwork() {
        // Source "101" selects the paid title and image; the help button loads URL_HELP_WEB into
        // the page's own WebView.
        CommonOrderTipsActivity paid = start(CommonOrderTipsActivity.class, intent(CommonOrderTipsActivity.class, "source", "101"));
        assertEquals("支付成功", paid.getTitle().toString());
        assertEquals(R.drawable.order_status_paid_tips_image,
                shadowOf(paid.findViewById(R.id.text_tips_image).getBackground()).getCreatedFromResId());
        paid.findViewById(R.id.button_help).performClick();
        assertEquals(Constant.URL_HELP_WEB, shadowOf((WebView) paid.findViewById(R.id.aigc_help_webview)).getLastLoadedUrl());

        // With no active network and no source extra, the page shows the processing title and the
        // contact tips while hiding the contact content; the tip's colored span must cover exactly
        // the asserted phrase.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CommonOrderTipsActivity processing = start(CommonOrderTipsActivity.class, intent(CommonOrderTipsActivity.class));
        assertEquals("订单处理中", processing.getTitle().toString());
        assertEquals(View.VISIBLE, processing.findViewById(R.id.layout_call_contact_info_tips).getVisibility());
        assertEquals(View.GONE, processing.findViewById(R.id.contact_service_content_layout).getVisibility());
        Spanned tip = (Spanned) ((TextView) processing.findViewById(R.id.contact_info_tips)).getText();
        assertEquals("免费加速", tip.subSequence(tip.getSpanStart(tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0]),
                tip.getSpanEnd(tip.getSpans(0, tip.length(), ForegroundColorSpan.class)[0])).toString());
    }

    @Test
    public void aigcOrderIsSubmittedWithItsDocumentAndListed() throws Exception {
        CreateAIGCOrderActivity activity = start(CreateAIGCOrderActivity.class, intent(CreateAIGCOrderActivity.class));
        assertEquals(activity.getIntroTitle(), ((TextView) activity.findViewById(R.id.intro_title)).getText().toString());
        // The pick button starts ACTION_GET_CONTENT for a result; returning the file URI of a
        // 3-byte temp document makes the form show that file's name.
        activity.findViewById(R.id.pick_file).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File document = File.createTempFile("thesis", ".docx");
        Files.write(document.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        assertEquals(document.getName(), ((TextView) activity.findViewById(R.id.file_name)).getText().toString());

        // Submitting finishes the form and opens the records page with orderType "1"; the user's
        // newest server order must carry the file name, documentSize 3 matching the bytes written,
        // and status "1".
        activity.findViewById(R.id.submit).performClick();
        waitFor(activity::isFinishing);
        Intent records = nextStarted(activity);
        assertEquals(OrderRecordsActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("1", records.getStringExtra("orderType"));
        java.util.Map<String, Object> order = server.orders(USER).get(server.orders(USER).size() - 1);
        assertEquals(document.getName(), order.get("fileName"));
        assertEquals(3, order.get("documentSize"));
        assertEquals("1", order.get("orderStatus"));
    }

    @Test
    public void webPageLoadsTitledTrackedPageAndHandsAppLinksOutInPayMode() throws Exception {
        // The extras set URL, title, tracking name, pay mode and overview mode; the WebView is
        // taken as the first child of the content root.
        WebActivity page = start(WebActivity.class, intent(WebActivity.class, Constant.WEB_CONTENT_URL, "http://127.0.0.1/pay",
                "title", "订单支付页", Constant.EXTRA_TRACK_NAME, "pv_ps_web_test", WebActivity.EXTRA_MODE, WebActivity.MODE_PAY,
                WebActivity.ISOVERVIEWMODE, WebActivity.ISOVERVIEWMODE_ON));
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1/pay", shadowOf(webView).getLastLoadedUrl());
        assertEquals("订单支付页", page.getTitle().toString());
        assertTrue(webView.getSettings().getLoadWithOverviewMode());
        // Opening the page sends a tracking event whose content is the given track name, which the
        // test reads back from the server.
        waitFor(() -> server.events(USER).stream().anyMatch(e -> "pv_ps_web_test".equals(e.get("content"))));

        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://127.0.0.1/next"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?x=1"));
        assertEquals("weixin://wap/pay?x=1", nextStarted(page).getData().toString());
    }

    @Test
    public void weChatEntryOpensWithoutAPaymentInTheProcessAndKeepsOpenForOtherResponses() {
        // The entry page opens with no payment made in this process; an auth response leaves it
        // open, while a pay response with errCode -2 is stored as "-2" under wxpay_code and
        // finishes it.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, intent(WXPayEntryActivity.class));
        entry.onResp(new SendAuth.Resp());
        assertFalse(entry.isFinishing());
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("-2", prefs().getString("wxpay_code", null));
        assertTrue(entry.isFinishing());
    }
}
