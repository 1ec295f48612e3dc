package com.calnelio.oneone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.AfterClass;
import static org.junit.Assert.assertTrue;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.CheckServer;

/** Runs the app under Robolectric against the server stand-in, signed in as USER. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String USER = "u1";
    protected static final String CLOSED_PORT_URL = "http://127.0.0.1:9/";
    protected static CheckServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CheckServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        Constant.URL_BASE = server.baseUrl();
        prefs().edit().putString(Constant.USERID, USER).commit();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.DB, Context.MODE_PRIVATE);
    }

    /** Sends a form to the stand-in as the app would, and returns the answer's data object. */
    protected static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
    }

    protected static String createReport(String title) throws Exception {
        return post("v4/one/checkOrder/create", "userId=" + USER + "&title=" + title + "&author=A&content=text").get("id").toString();
    }

    /** A new unpaid common order of the type; returns its orderNo. */
    protected static JSONObject createOrder(String orderType) throws Exception {
        return post("v1/common/order/create", "userId=" + USER + "&orderType=" + orderType + "&fileName=paper.docx&fileContent=aGk=");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent intent(Class<?> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String dialogTitle() {
        return shadowOf(dialog()).getTitle().toString();
    }

    /** Presses the latest dialog's button. */
    protected static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's answer comes back: the entry page stores its code, then the pay page resumes. */
    protected static void returnFromWeChat(ActivityController<? extends Activity> page, int errCode) {
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, intent(WXPayEntryActivity.class));
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        page.pause().resume();
    }

    protected static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = Constant.WECHAT_APP;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the main looper run until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
