/*
 * Screen that shows the tool_senior_list layout and records a page-view event each time it
 * resumes; the remaining overrides defer to BaseActivity, and getContext returns the activity
 * itself.
 */
package com.calnelio.oneone.one;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;

public class ToolSeniorMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_senior_list);
    }

    @Override
    public String getRequestTag() {
        return ToolSeniorMoreActivity.class.getName();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only when it is first created.
        trackEvent("pv_ps_精选列表");
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public Context getContext() {
        return this;
    }
}
