package com.calnelio.oneone.create;

import android.os.Bundle;
import android.view.View;

import com.calnelio.oneone.R;
import com.calnelio.oneone.util.Constant;

import java.util.Map;

/**
 * Submits a support request (title and content) to the server.
 */
public class CreateSupportActivity extends CreateCheckActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.article_author).setVisibility(View.GONE);
    }

    @Override
    void putParams(Map<String, String> params) {
        params.put(Constant.TYPE, Constant.TYPE_SUPPORT);
    }

    @Override
    String getCreatePath() {
        return Constant.SUPPORT_CREATE;
    }

    @Override
    String getPageEvent() {
        return Constant.PV_PS_SUPPORT_CREATE;
    }
}
