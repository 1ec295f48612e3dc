package com.calnelio.oneone;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calnelio.oneone.util.Constant;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.CheckServer;

/** Runs the app under Robolectric against the server stand-in, signed in as USER. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static final String USER = "u1";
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

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constant.DB, Context.MODE_PRIVATE);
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
