package com.calnelio.oneone.promotion;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;

/**
 * Tells the user that the report is unlocked.
 */
public class UnlockOrderPaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_pay_success);
        findViewById(R.id.back_button).setOnClickListener(v -> finish());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return UnlockOrderPaySuccessActivity.class.getName();
    }
}
