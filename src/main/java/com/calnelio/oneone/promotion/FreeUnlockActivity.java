package com.calnelio.oneone.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.webview.WebActivity;

/**
 * How to get a free check: the entry's title, text and page come from the config, with defaults.
 */
public class FreeUnlockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_unlock);
        ((TextView) findViewById(R.id.free_unlock_title)).setText(getConfigString(Constant.CONF_MORE_TITLE, Constant.DEFAULT_MORE_TITLE));
        ((TextView) findViewById(R.id.free_unlock_describe)).setText(getConfigString(Constant.CONF_MORE_DESCRIBE, Constant.DEFAULT_MORE_DESCRIBE));
        findViewById(R.id.free_unlock_entry).setOnClickListener(v -> {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra(Constant.WEB_CONTENT_URL, getConfigString(Constant.CONF_MORE_CLICK_URL, Constant.DEFAULT_MORE_CLICK_URL));
            intent.putExtra("title", getTitle().toString());
            startActivity(intent);
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return FreeUnlockActivity.class.getName();
    }
}
