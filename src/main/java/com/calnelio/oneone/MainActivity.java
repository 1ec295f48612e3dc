package com.calnelio.oneone;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.one.ToolReportFragment;

/**
 * The launcher: the report tab.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ToolReportFragment()).commit();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return MainActivity.class.getName();
    }
}
