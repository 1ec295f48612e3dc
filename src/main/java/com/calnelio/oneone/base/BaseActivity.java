package com.calnelio.oneone.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.VolleyUtils;
import com.calnelio.oneone.util.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every page: the up arrow, the values kept in the app's prefs, event tracking and the
 * debug log.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String WXPAY_ORDER_ID = "wxpay_order_id";

    /** The page's delayed work on the main thread; what is still pending when the page is destroyed is dropped. */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public abstract Context getContext();

    public abstract String getRequestTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(Constant.DB, Context.MODE_PRIVATE);
    }

    public String getPrefString(String key) {
        return prefs().getString(key, Constant.EMPTY);
    }

    public void putPrefString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getConfigString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public String getUserId() {
        return getPrefString(Constant.USERID);
    }

    /** Remembers the order handed to WeChat Pay, so the page can match the result on return. */
    public void recordPayOrder(String orderId) {
        putPrefString(WXPAY_ORDER_ID, orderId);
    }

    public String readWxPayOrderId() {
        return getPrefString(WXPAY_ORDER_ID);
    }

    /** Uploads the event to the server's log; the answer, or a failure, is ignored. */
    public void trackEvent(String event) {
        Map<String, String> params = new HashMap<>();
        params.put(Constant.USERID_V1, getUserId());
        params.put(Constant.CONTENT, event);
        ApiRequest request = new ApiRequest(this, response -> { }, error -> { }, params,
                Constant.URL_BASE + Constant.LOG_URL, 1);
        VolleyUtils.getRequestQueue(this).add(request);
    }

    public void logDebug(String message) {
        Log.d(Constant.LOG_TAG, message);
    }
}
