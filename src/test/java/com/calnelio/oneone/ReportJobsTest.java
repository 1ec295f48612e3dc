/*
 * Exercises the report list on the launcher and the flows around it. Reports are created on the
 * test server and left running, finished or expired, then MainActivity's rows are checked for
 * status text and for which download, view and reduction actions they allow, including when the
 * adapter rebinds a row view of another status. Other tests cover the toasts of a failed list
 * request, DownloadReceiver's match on the stored download id, submitting a check from the sample
 * entry and a support request from the write page, and page tracking whose failure shows nothing.
 */
package com.calnelio.oneone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calnelio.oneone.create.CreateCheckActivity;
import com.calnelio.oneone.create.CreateSupportActivity;
import com.calnelio.oneone.one.ToolSeniorMoreActivity;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.DownloadReceiver;
import com.calnelio.oneone.webview.WebActivity;
import com.calnelio.oneone.write.WriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ReportJobsTest extends ServerTestBase {

    /**
     * Finds a row by its title by inflating each adapter item in turn, so the test does not depend
     * on list order; fails the test when no title matches.
     */
    private View row(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns only after the sample view is visible, which the tests using it wait for before
     * checking toasts or clicking the sample.
     */
    private MainActivity launcherWithDemo() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.reportDemo).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void reportRowsOfferTheActionsOfTheirStatus() throws Exception {
        // Three reports are set up, one left running, one finished and one expired; the list is
        // read only after it becomes visible.
        createReport("running");
        String done = createReport("done");
        server.finishReport(done);
        server.expireReport(createReport("old"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.myReports);
        waitFor(() -> list.getVisibility() == View.VISIBLE);

        View finished = row(list, "done");
        assertEquals("已完成", text(finished, R.id.status));
        assertEquals("text", text(finished, R.id.content));
        // Download goes through DownloadManager: the request id is stored as a string under
        // DOWNLOADID, the title and stored file name are fixed prefixes plus the report title
        // (here "done") and ".zip", the URI is the report's zip on the server, and the button is
        // disabled afterwards.
        finished.findViewById(R.id.download).performClick();
        long id = Long.parseLong(prefs().getString(Constant.DOWNLOADID, null));
        DownloadManager.Request request = shadowOf(main.getSystemService(DownloadManager.class)).getRequest(id);
        assertEquals("查重报告-论文查重-done.zip", shadowOf(request).getTitle().toString());
        assertEquals(server.baseUrl() + "files/report-" + done + ".zip", shadowOf(request).getUri().toString());
        assertEquals("查重报告-论文查重-done.zip", prefs().getString(Constant.DOWNLOAD_FILENAME, null));
        assertFalse(finished.findViewById(R.id.download).isEnabled());

        // View opens the report's HTML page in WebActivity with overview mode on, and reduction
        // opens URL_REDUCTION_WEB.
        finished.findViewById(R.id.viewReport).performClick();
        Intent view = nextStarted(main);
        assertEquals(server.baseUrl() + "files/report-" + done + ".html", view.getStringExtra(Constant.WEB_CONTENT_URL));
        assertEquals(WebActivity.ISOVERVIEWMODE_ON, view.getStringExtra(WebActivity.ISOVERVIEWMODE));
        finished.findViewById(R.id.reduction).performClick();
        assertEquals(Constant.URL_REDUCTION_WEB, nextStarted(main).getStringExtra(Constant.WEB_CONTENT_URL));

        View running = row(list, "running");
        assertEquals("进行中", text(running, R.id.status));
        // Tapping a running row only shows a dialog telling that the check is still in progress.
        running.findViewById(R.id.reportLL).performClick();
        assertEquals("查重进行中", dialogTitle());
        // The list hands the finished row back for the running report (the third, newest first).
        View reused = list.getAdapter().getView(2, finished, list);
        assertEquals("running", text(reused, R.id.title));
        // On the rebound row neither action does anything for a running report: DOWNLOADID keeps
        // the earlier id and no activity is started.
        reused.findViewById(R.id.download).performClick();
        reused.findViewById(R.id.viewReport).performClick();
        assertEquals(String.valueOf(id), prefs().getString(Constant.DOWNLOADID, null));
        assertNull(nextStarted(main));

        // The expired row has download and view disabled; rebinding that view for the finished
        // report must enable both again, so the adapter has to set the enabled state both ways.
        View old = row(list, "old");
        assertEquals("已过期", text(old, R.id.status));
        assertFalse(old.findViewById(R.id.download).isEnabled());
        assertFalse(old.findViewById(R.id.viewReport).isEnabled());
        // The expired row handed back for the finished report (the second) offers its actions again.
        View revived = list.getAdapter().getView(1, old, list);
        assertEquals("done", text(revived, R.id.title));
        assertTrue(revived.findViewById(R.id.download).isEnabled() && revived.findViewById(R.id.viewReport).isEnabled());
    }

    @Test
    public void failedAnswerShowsItsMessageAndTheSample() throws Exception {
        // An empty user id gets a failed answer whose message, naming the missing userId, is
        // toasted while the sample view still shows.
        prefs().edit().putString(Constant.USERID, "").commit();
        launcherWithDemo();
        assertEquals("缺少参数: userId", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorShowsTheRequestError() throws Exception {
        // With URL_BASE set to CLOSED_PORT_URL the list request gets no answer at all, and the
        // toast is REQUEST_ERROR rather than a server message.
        Constant.URL_BASE = CLOSED_PORT_URL;
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> Constant.REQUEST_ERROR.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void completedDownloadOfTheStoredIdIsAnnounced() {
        // The receiver compares the completed download's id with the one stored as a string: id 8
        // gives no toast, id 7 matches and the toast ends with the stored file name.
        prefs().edit().putString(Constant.DOWNLOADID, "7").putString(Constant.DOWNLOAD_FILENAME, "a.zip").commit();
        DownloadReceiver receiver = new DownloadReceiver();
        Intent other = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 8L);
        receiver.onReceive(RuntimeEnvironment.getApplication(), other);
        assertEquals(0, ShadowToast.shownToastCount());
        receiver.onReceive(RuntimeEnvironment.getApplication(), other.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("文件名:a.zip"));
    }

    @Test
    public void sampleEntrySubmitsACheckThatTheListShows() throws Exception {
        // A fresh user id is set before launch; the sample entry opens CreateCheckActivity, whose
        // title, author and content reach the server, and a new launcher then lists that report as
        // running.
        prefs().edit().putString(Constant.USERID, "newcomer").commit();
        MainActivity main = launcherWithDemo();
        main.findViewById(R.id.reportDemo).performClick();
        CreateCheckActivity create = start(CreateCheckActivity.class, nextStarted(main));
        ((EditText) create.findViewById(R.id.article_title)).setText("我的论文");
        ((EditText) create.findViewById(R.id.article_author)).setText("张三");
        ((EditText) create.findViewById(R.id.article_content)).setText("正文内容");
        create.findViewById(R.id.submit).performClick();
        waitFor(create::isFinishing);
        Map<String, Object> report = server.reports("newcomer").get(0);
        assertEquals("张三", report.get("author"));
        assertEquals("正文内容", report.get("content"));

        ListView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.myReports);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("进行中", text(row(list, "我的论文"), R.id.status));
    }

    @Test
    public void writeEntrySubmitsASupportRequest() throws Exception {
        // The write page opens CreateSupportActivity with the author field hidden, and the
        // submitted request is stored on the server with type TYPE_SUPPORT.
        WriteActivity write = start(WriteActivity.class, new Intent());
        write.findViewById(R.id.write).performClick();
        CreateSupportActivity create = start(CreateSupportActivity.class, nextStarted(write));
        assertEquals(View.GONE, create.findViewById(R.id.article_author).getVisibility());
        ((EditText) create.findViewById(R.id.article_title)).setText("帮写开题报告");
        ((EditText) create.findViewById(R.id.article_content)).setText("需求");
        create.findViewById(R.id.submit).performClick();
        waitFor(create::isFinishing);
        assertEquals(Constant.TYPE_SUPPORT, server.supports(USER).get(0).get("type"));
    }

    @Test
    public void pagesAreTrackedAndATrackingFailureIsSilent() throws Exception {
        // The first start sends the page-view event for this page; after URL_BASE points at
        // CLOSED_PORT_URL a second start's tracking call fails, and the sleep gives it time to
        // finish before checking that no toast appeared.
        start(ToolSeniorMoreActivity.class, new Intent());
        waitFor(() -> server.events(USER).stream().anyMatch(e -> "pv_ps_精选列表".equals(e.get("content"))));
        Constant.URL_BASE = CLOSED_PORT_URL;
        start(ToolSeniorMoreActivity.class, new Intent());
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
