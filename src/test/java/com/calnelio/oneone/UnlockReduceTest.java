package com.calnelio.oneone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelio.oneone.commonorder.OrderRecordsActivity;
import com.calnelio.oneone.promotion.FreeUnlockActivity;
import com.calnelio.oneone.promotion.UnlockOrderPaySuccessActivity;
import com.calnelio.oneone.promotion.UnlockReportActActivityWXPay;
import com.calnelio.oneone.reduce.CreateMachineReduceActivity;
import com.calnelio.oneone.reduce.ReduceOrderPaySuccessActivity;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.webview.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnlockReduceTest extends ServerTestBase {

    private ActivityController<UnlockReportActActivityWXPay> unlockAndBuy(String reportId) throws Exception {
        ActivityController<UnlockReportActActivityWXPay> page = Robolectric.buildActivity(UnlockReportActActivityWXPay.class,
                intent(UnlockReportActActivityWXPay.class, "id", reportId)).setup();
        page.get().findViewById(R.id.act_unlock_report_wxpay_buy_btn).performClick();
        waitFor(() -> reportId.equals(prefs().getString("wxpay_order_id", null)));
        return page;
    }

    private ActivityController<CreateMachineReduceActivity> reducePage(String reportId) throws Exception {
        ActivityController<CreateMachineReduceActivity> page = Robolectric.buildActivity(CreateMachineReduceActivity.class,
                intent(CreateMachineReduceActivity.class, "id", reportId)).setup();
        TextView price = page.get().findViewById(R.id.price_1);
        waitFor(() -> price.getText().length() > 0);
        return page;
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = server.orders(USER);
        return orders.get(orders.size() - 1);
    }

    @Test
    public void paidUnlockOpensItsSuccessPage() throws Exception {
        prefs().edit().putString("conf_title_for_unlock_report", "解锁报告仅需2.58元").commit();
        String report = createReport("unlock");
        ActivityController<UnlockReportActActivityWXPay> page = unlockAndBuy(report);
        UnlockReportActActivityWXPay activity = page.get();
        Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.act_unlock_act_wxpay_title)).getText();
        assertEquals(6, title.getSpanStart(title.getSpans(0, title.length(), ForegroundColorSpan.class)[0]));
        Button buy = activity.findViewById(R.id.act_unlock_report_wxpay_buy_btn);
        assertEquals("立即支付解锁(2.58元)", buy.getText().toString());
        assertFalse(buy.isEnabled());
        Map<String, Object> order = lastOrder();
        assertEquals("5", order.get("orderType"));
        assertEquals(order.get("orderNo"), prefs().getString("wxpay_unlock_orderNo", null));

        returnFromWeChat(page, 0);
        server.markPaid(order.get("orderNo").toString());
        idleFor(4);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UnlockOrderPaySuccessActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        UnlockOrderPaySuccessActivity success = start(UnlockOrderPaySuccessActivity.class, new Intent());
        success.findViewById(R.id.back_button).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void unpaidOrCancelledUnlockLeadsBack() throws Exception {
        String report = createReport("unpaid");
        ActivityController<UnlockReportActActivityWXPay> page = unlockAndBuy(report);
        returnFromWeChat(page, 0);
        idleFor(4);
        waitFor(() -> dialog() != null && "温馨提示".equals(dialogTitle()));
        confirm();
        assertEquals(OrderRecordsActivity.class.getName(), nextStarted(page.get()).getComponent().getClassName());

        ActivityController<UnlockReportActActivityWXPay> cancelled = unlockAndBuy(report);
        returnFromWeChat(cancelled, -2);
        assertEquals("支付未成功", dialogTitle());
        confirm();
        assertTrue(cancelled.get().isFinishing());
    }

    @Test
    public void failedOrIncompleteUnlockOrderShowsItsDialog() throws Exception {
        UnlockReportActActivityWXPay page = start(UnlockReportActActivityWXPay.class,
                intent(UnlockReportActActivityWXPay.class, "id", "999"));
        page.findViewById(R.id.act_unlock_report_wxpay_buy_btn).performClick();
        waitFor(() -> dialog() != null && "提示".equals(dialogTitle()));
        assertEquals("记录不存在: 999", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertTrue(page.isFinishing());

        Map<String, Object> withoutSign = new HashMap<>(Map.of("orderNo", "1", "partnerid", "p", "prepayid", "p",
                "noncestr", "n", "timestamp", "1", "package", "Sign=WXPay"));
        page.new CreateOrderCallback(page).handleData(withoutSign);
        assertEquals("支付未成功", dialogTitle());
        page.new QueryOrderCallback(page).handleData(new HashMap<>());
        assertEquals("温馨提示", dialogTitle());
    }

    @Test
    public void cancelOpensTheFreeChancePage() {
        UnlockReportActActivityWXPay page = start(UnlockReportActActivityWXPay.class,
                intent(UnlockReportActActivityWXPay.class, "id", "1"));
        page.findViewById(R.id.act_unlock_report_cancel_btn).performClick();
        FreeUnlockActivity free = start(FreeUnlockActivity.class, nextStarted(page));
        assertEquals(Constant.DEFAULT_MORE_TITLE, ((TextView) free.findViewById(R.id.free_unlock_title)).getText().toString());
        free.findViewById(R.id.free_unlock_entry).performClick();
        Intent web = nextStarted(free);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constant.DEFAULT_MORE_CLICK_URL, web.getStringExtra(Constant.WEB_CONTENT_URL));
    }

    @Test
    public void paidReduceOfTheChosenOptionOpensItsSuccessPage() throws Exception {
        ActivityController<CreateMachineReduceActivity> page = reducePage(createReport("reduce"));
        CreateMachineReduceActivity activity = page.get();
        Button pay = activity.findViewById(R.id.pay_button);
        assertEquals("立即支付(1.00元)", pay.getText().toString());
        assertEquals("深度降重", ((TextView) activity.findViewById(R.id.service_title_2)).getText().toString());
        assertEquals(R.drawable.border_option_selected, shadowOf(activity.findViewById(R.id.option_1).getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.option_3).performClick();
        assertEquals("立即支付(4.00元)", pay.getText().toString());
        assertEquals(R.drawable.border_option_unselected, shadowOf(activity.findViewById(R.id.option_1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.checkbox, shadowOf(((ImageView) activity.findViewById(R.id.icon_3)).getDrawable()).getCreatedFromResId());

        pay.performClick();
        waitFor(() -> prefs().getString("wxpay_reduce_orderNo", "").length() > 0);
        Map<String, Object> order = lastOrder();
        assertEquals("2", order.get("orderType"));
        assertEquals("4.00", order.get("orderPrice"));
        returnFromWeChat(page, 0);
        server.markPaid(order.get("orderNo").toString());
        idleFor(4);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = nextStarted(activity);
        assertEquals(ReduceOrderPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(order.get("orderNo"), success.getStringExtra("orderNo"));
    }

    @Test
    public void unpaidReduceOpensReduceRecordsAndMenuNeedsAgreement() throws Exception {
        ActivityController<CreateMachineReduceActivity> page = reducePage(createReport("reduce-unpaid"));
        CreateMachineReduceActivity activity = page.get();
        activity.findViewById(R.id.pay_button).performClick();
        waitFor(() -> prefs().getString("wxpay_reduce_orderNo", "").length() > 0);
        returnFromWeChat(page, 0);
        idleFor(4);
        waitFor(() -> dialog() != null && "温馨提示".equals(dialogTitle()));
        confirm();
        Intent records = nextStarted(activity);
        assertEquals(OrderRecordsActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("2", records.getStringExtra("orderType"));

        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
        prefs().edit().putString(Constant.IS_AGREE, "1").commit();
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_order));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_order));
        assertEquals(OrderRecordsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void reduceSuccessPageShowsTheOrderAndService() {
        ReduceOrderPaySuccessActivity page = start(ReduceOrderPaySuccessActivity.class,
                intent(ReduceOrderPaySuccessActivity.class, "orderNo", "NO1"));
        assertEquals("订单编号：NO1", ((TextView) page.findViewById(R.id.orderNo)).getText().toString());
        assertEquals(R.drawable.icon_success, shadowOf(page.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
        page.findViewById(R.id.service24).performClick();
        assertEquals(Constant.URL_HELP_WEB, shadowOf((WebView) page.findViewById(R.id.service24_webview)).getLastLoadedUrl());
        page.findViewById(R.id.back_button).performClick();
        assertTrue(page.isFinishing());
    }
}
