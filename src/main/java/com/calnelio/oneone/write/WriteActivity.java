/*
 * Shows a screen whose one tappable container records a tracking event and opens
 * CreateSupportActivity. The remaining overrides give BaseActivity a request tag, this activity as
 * its context, and default menu handling.
 */
package com.calnelio.oneone.write;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.create.CreateSupportActivity;

public class WriteActivity extends BaseActivity {
    LinearLayout write;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write);
        // Must run after setContentView, because findViewById only finds the container once the
        // layout is inflated; before that it returns null and setting the listener would throw.
        initViews();
    }

    public void initViews() {
        write = (LinearLayout) findViewById(R.id.write);
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The event is logged before navigation starts, once per tap.
                trackEvent("帮写");
                Intent intent = new Intent(WriteActivity.this, CreateSupportActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public String getRequestTag() {
        // The tag is the fully qualified class name, "com.calnelio.oneone.write.WriteActivity", so each
        // activity class gets a distinct tag.
        return WriteActivity.class.getName();
    }

    @Override
    public Context getContext() {
        // Returns the activity itself, so the base class gets an activity context.
        return this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled here; every selection defers to the base class.
        return super.onOptionsItemSelected(item);
    }
}
