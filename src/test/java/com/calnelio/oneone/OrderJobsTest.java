/*
 * Drives the order-records screen against the test server kept by ServerTestBase. Orders are
 * created or moved on the server (createOrder, markPaid, finishOrder), OrderRecordsActivity is
 * started with an optional orderType filter, and grid rows are clicked to check which page, dialog
 * or action list each order state leads to. Other tests call CommonOrderListFragment directly to
 * download result files and to render hand-built rows. The cut-short case uses a one-request
 * HttpServer that the test holds back with latches. Many checks poll with waitFor because list
 * loading and downloads finish asynchronously.
 */
package com.calnelio.oneone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnelio.oneone.commonorder.CommonOrderListFragment;
import com.calnelio.oneone.commonorder.CommonOrderPayActivity;
import com.calnelio.oneone.commonorder.CommonOrderTipsActivity;
import com.calnelio.oneone.commonorder.OrderRecordsActivity;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.webview.WebActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class OrderJobsTest extends ServerTestBase {

    /**
     * Extras are passed as key, value, key, value strings; calling it with none gives a records
     * page with no orderType filter, which lists orders of every type.
     */
    private OrderRecordsActivity records(String... extras) {
        return start(OrderRecordsActivity.class, intent(OrderRecordsActivity.class, extras));
    }

    /**
     * Waits until the scroll container is visible, the sign used here that the list has loaded,
     * and only then hands back the grid so its adapter count is meaningful.
     */
    private GridView loadedGrid(OrderRecordsActivity activity) throws Exception {
        View content = activity.findViewById(R.id.scroll_common_order_list);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        return activity.findViewById(R.id.grid_common_order_list);
    }

    /**
     * Inflates the row through the adapter and fires the grid's item click with it, using the
     * position as the id too; the click handler is what opens the pages and dialogs checked below.
     */
    private View clickRow(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(row, position, position);
        return row;
    }

    @Test
    public void recordsListTheUsersOrdersOfTheType() throws Exception {
        // Orders of two types (1 and 3) test the filter: with orderType 3 only the second order
        // may appear, while the unfiltered page holds at least both.
        createOrder("1");
        String orderNo = createOrder("3").getString("orderNo");
        GridView grid = loadedGrid(records("orderType", "3"));
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        // The single row must show the type label, the pending-payment status and the same order
        // number createOrder returned.
        assertEquals("AI生成PPT", ((TextView) row.findViewById(R.id.tv_common_order_type)).getText().toString());
        assertEquals("待支付", ((TextView) row.findViewById(R.id.tv_common_order_status)).getText().toString());
        assertEquals(orderNo, ((TextView) row.findViewById(R.id.tv_common_order_id)).getText().toString());

        assertTrue(loadedGrid(records()).getAdapter().getCount() >= 2);

        // No type-4 order was created, so the empty layout must appear and the loading layout must
        // be hidden.
        OrderRecordsActivity empty = records("orderType", "4");
        View emptyView = empty.findViewById(R.id.layout_common_order_list_empty);
        waitFor(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.layout_common_order_list_loading).getVisibility());
    }

    @Test
    public void offlineRecordsMakeNoRequest() {
        // Setting the active network info to null makes the page treat the device as offline; it
        // toasts NEWWORD_ERROR_TIPS and leaves its loading layout showing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        OrderRecordsActivity activity = records();
        assertEquals(Constant.NEWWORD_ERROR_TIPS, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_common_order_list_loading).getVisibility());
    }

    @Test
    public void unpaidRowOpensPayPageOrPayUrlAndProcessingRowOpensTips() throws Exception {
        // A new type-2 order is unpaid; before installWeChat runs, its row opens WebActivity in
        // pay mode on the server's pay/order URL for that order.
        String orderNo = createOrder("2").getString("orderNo");
        OrderRecordsActivity activity = records("orderType", "2");
        GridView grid = loadedGrid(activity);
        clickRow(grid, 0);
        Intent web = nextStarted(activity);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebActivity.MODE_PAY, web.getStringExtra(WebActivity.EXTRA_MODE));
        assertTrue(web.getStringExtra(Constant.WEB_CONTENT_URL).startsWith(server.baseUrl() + "pay/order?id="));

        // After installWeChat, the same unpaid row opens the native CommonOrderPayActivity rather
        // than the web pay page.
        installWeChat();
        clickRow(grid, 0);
        Intent pay = nextStarted(activity);
        assertEquals(CommonOrderPayActivity.class.getName(), pay.getComponent().getClassName());

        // Once the order is marked paid, a fresh records page is needed so the row carries the new
        // status; its click opens the tips page with source "102" and the order number.
        server.markPaid(orderNo);
        GridView reloaded = loadedGrid(records("orderType", "2"));
        // The grid's context is the newly started page, and its shadow is the one that records the
        // tips intent, not the first page's.
        OrderRecordsActivity host = (OrderRecordsActivity) reloaded.getContext();
        clickRow(reloaded, 0);
        Intent tips = nextStarted(host);
        assertEquals(CommonOrderTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals("102", tips.getStringExtra("source"));
        assertEquals(orderNo, tips.getStringExtra("orderNo"));
    }

    /**
     * Relies on the list fragment being the first fragment attached to the records activity.
     */
    private CommonOrderListFragment fragment(OrderRecordsActivity activity) {
        return (CommonOrderListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Looks the action grid up in whichever dialog is current at the time of the call, so each use
     * sees the dialog opened by the latest row click.
     */
    private GridView actionGrid() {
        return dialog().findViewById(R.id.order_action_list_grid);
    }

    private String actionTitle(int position) {
        return ((TextView) actionGrid().getAdapter().getView(position, null, actionGrid()).findViewById(R.id.order_action_list_item_text)).getText().toString();
    }

    @Test
    public void finishedOrderDownloadsViewsAndSharesItsResultFile() throws Exception {
        // Marking the order paid and then finished gives the state whose action list has download
        // at position 0, view at 1 and forward to WeChat at 2.
        String orderNo = createOrder("2").getString("orderNo");
        server.markPaid(orderNo);
        server.finishOrder(orderNo);
        OrderRecordsActivity activity = records("orderType", "2");
        clickRow(loadedGrid(activity), 0);
        assertEquals("下载结果文档", actionTitle(0));
        assertEquals("转发到微信", actionTitle(2));

        // Choosing view before anything was downloaded shows a message asking the user to download
        // the result document first.
        actionGrid().performItemClick(null, 1, 1);
        assertEquals("请先下载结果文档，点击「下载结果文档」按钮", shadowOf(dialog()).getMessage().toString());

        // A second row click reopens the actions; after download, the completion dialog title is
        // awaited and the file must exist, non-empty, in the app's files dir under the name
        // buildReportFileName derives from the adapter's order map.
        clickRow(loadedGrid(activity), 0);
        actionGrid().performItemClick(null, 0, 0);
        waitFor(() -> "文件下载完成".equals(dialogTitle()));
        @SuppressWarnings("unchecked")
        Map<String, Object> order = (Map<String, Object>) loadedGrid(activity).getAdapter().getItem(0);
        java.io.File file = new java.io.File(activity.getFilesDir(), fragment(activity).buildReportFileName(order));
        assertTrue(file.length() > 0);

        // With the file present, view starts ACTION_VIEW on a content URI for the file under the
        // app's provider authority.
        clickRow(loadedGrid(activity), 0);
        actionGrid().performItemClick(null, 1, 1);
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.calnelio.oneone.provider/files/" + file.getName(), view.getData().toString());

        // Forward starts a chooser whose wrapped intent carries that same content URI as
        // EXTRA_STREAM, so the viewer and the share use one file.
        actionGrid().performItemClick(null, 2, 2);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(view.getData(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedDownloadsReportTheirCodes() throws Exception {
        // downloadReport is fed hand-built order maps: a resultUrl for an order file the server
        // was never given ends in a toast starting "[1001]", and one under CLOSED_PORT_URL ends in
        // a toast starting "[1002]".
        CommonOrderListFragment fragment = fragment(records());
        fragment.downloadReport(Map.of("id", "1", "orderType", "1", "resultUrl", server.baseUrl() + "files/order-999.zip"));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[1001]"));
        fragment.downloadReport(Map.of("id", "1", "orderType", "1", "resultUrl", CLOSED_PORT_URL + "order.zip"));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[1002]"));
    }

    /** Serves order.zip once released: 4 of its 100 bytes, then the connection closes; served counts down after. */
    private static String cutShortFile(CountDownLatch release, CountDownLatch served) throws Exception {
        // Port 0 lets the OS choose a free port, which is read back for the returned URL.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/", exchange -> {
            try {
                // Holding the handler on the latch keeps the download in flight until the test
                // chooses to release it.
                release.await();
                // The headers promise a 100-byte body but only the 4 bytes of "half" are written
                // before closing, so the client's stream ends early.
                exchange.sendResponseHeaders(200, 100);
                exchange.getResponseBody().write("half".getBytes());
                exchange.close();
            } catch (Exception ignored) {
            } finally {
                // Counting down in finally lets the test's wait on served end even if writing
                // throws, and stopping here leaves the server good for one request.
                served.countDown();
                cut.stop(0);
            }
        });
        cut.start();
        return "http://127.0.0.1:" + cut.getAddress().getPort() + "/order.zip";
    }

    @Test
    public void cutShortDownloadLeavesNoFileAndLeavingThePageMidwayDoesNotCrash() throws Exception {
        // A latch of 0 releases at once, so this download fails straight away with "[1002]", and
        // no partial file may remain under the report's file name.
        Map<String, Object> order = Map.of("id", "1", "orderType", "1", "resultUrl", cutShortFile(new CountDownLatch(0), new CountDownLatch(1)));
        CommonOrderListFragment fragment = fragment(records());
        fragment.downloadReport(order);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("[1002]"));
        assertFalse(new File(fragment.getContext().getFilesDir(), fragment.buildReportFileName(order)).exists());

        // The default uncaught-exception handler is swapped for one that records any throwable, so
        // a crash on a background thread after the page is gone fails the test; finally puts the
        // old handler back for later tests.
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            CountDownLatch release = new CountDownLatch(1);
            CountDownLatch served = new CountDownLatch(1);
            ActivityController<OrderRecordsActivity> page = Robolectric.buildActivity(OrderRecordsActivity.class,
                    intent(OrderRecordsActivity.class)).setup();
            // The download starts while the server is held, and the page is paused, stopped and
            // destroyed before release, so the transfer fails against a page that no longer
            // exists.
            fragment(page.get()).downloadReport(Map.of("id", "2", "orderType", "1", "resultUrl", cutShortFile(release, served)));
            page.pause().stop().destroy();
            release.countDown();
            // served proves the response went out; the short sleep gives the download's failure
            // path time to run before checking that nothing was caught.
            assertTrue(served.await(10, TimeUnit.SECONDS));
            Thread.sleep(500);
            assertNull(crash.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void unlistedOrderTypeKeepsDefaultActionsAndHint() throws Exception {
        // A type-1 order that is only finished shows the default labels, and choosing position 2
        // before any download gives the default hint to download the report first.
        String orderNo = createOrder("1").getString("orderNo");
        server.finishOrder(orderNo);
        OrderRecordsActivity activity = records();
        clickRow(loadedGrid(activity), 0);
        assertEquals("下载报告", actionTitle(0));
        assertEquals("查看详情", actionTitle(1));
        actionGrid().performItemClick(null, 2, 2);
        assertEquals("请先下载报告，点击「下载报告」按钮", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void closedOrderStatusesShowTheirAlerts() throws Exception {
        // Each case renders a one-row list built in the test and checks the dialog title its click
        // shows; payUrl is empty and the other fields are filler, so only orderStatus differs
        // between cases.
        CommonOrderListFragment fragment = fragment(records());
        String[][] cases = {{"4", "处理异常"}, {"5", "过期提醒"}, {"7", "已取消"}, {"8", "已取消(超时)"}};
        for (String[] c : cases) {
            fragment.showOrderList(java.util.List.of(Map.of("payUrl", "", "orderStatus", c[0], "fileName", "f",
                    "createTime", "t", "orderPrice", "1", "orderTypeValue", "v", "orderStatusValue", "s")));
            clickRow(fragment.getView().findViewById(R.id.grid_common_order_list), 0);
            assertEquals(c[1], dialogTitle());
        }
    }
}
