package com.calnelio.oneone.commonorder;

import android.content.Context;
import android.os.Bundle;

import com.calnelio.oneone.base.BaseActivity;

/**
 * The user's orders, of the type in the "orderType" extra or of every type without it.
 */
public class OrderRecordsActivity extends BaseActivity implements OrderTypeProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CommonOrderListFragment()).commit();
        }
    }

    @Override
    public String getOrderType() {
        return getIntent().getStringExtra("orderType");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return OrderRecordsActivity.class.getName();
    }
}
