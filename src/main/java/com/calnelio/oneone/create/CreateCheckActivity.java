package com.calnelio.oneone.create;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.network.ApiCallback;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits a paper (title, author, content) as a check order; its report then shows in the report
 * list.
 */
public class CreateCheckActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_article);
        findViewById(R.id.submit).setOnClickListener(v -> {
            Map<String, String> params = new HashMap<>();
            params.put(Constant.USERID_V1, getUserId());
            params.put(Constant.FEILD_TITLE, text(R.id.article_title));
            params.put(Constant.FEILD_CONTENT, text(R.id.article_content));
            putParams(params);
            HttpUtils.post(getCreatePath(), params, new ApiCallback(this) {
                @Override
                public void handleData(Map<String, Object> data) {
                    Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }, getRequestTag(), this);
        });
    }

    String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    /** The params beside user, title and content. */
    void putParams(Map<String, String> params) {
        params.put(Constant.FEILD_AUTHOR, text(R.id.article_author));
    }

    String getCreatePath() {
        return Constant.ORDER_CREATE;
    }

    String getPageEvent() {
        return Constant.PV_PS_CHECK;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackEvent(getPageEvent());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getRequestTag() {
        return getClass().getName();
    }
}
