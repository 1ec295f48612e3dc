package com.calnelio.oneone.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.database.Cursor;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelio.oneone.R;
import com.calnelio.oneone.base.BaseActivity;
import com.calnelio.oneone.commonorder.OrderRecordsActivity;
import com.calnelio.oneone.network.ApiCallback;
import com.calnelio.oneone.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okio.Okio;

/**
 * Creates a common order: shows the screen's intro, lets the user pick the document, submits it
 * with the order type and opens the user's orders of that type, where the new order is paid.
 */
public abstract class BaseCreateOrderActivity extends BaseActivity {

    static final int REQUEST_PICK_DOCUMENT = 1;

    private Uri documentUri;
    private String documentName;

    public abstract int getLayoutId();

    public abstract String getIntroTitle();

    public abstract String getDescription();

    public abstract String getOrderType();

    public abstract String getExtraParam();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ((TextView) findViewById(R.id.intro_title)).setText(getIntroTitle());
        ((TextView) findViewById(R.id.description)).setText(getDescription());
        findViewById(R.id.pick_file).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, REQUEST_PICK_DOCUMENT);
        });
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_DOCUMENT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            documentUri = data.getData();
            documentName = displayName(documentUri);
            ((TextView) findViewById(R.id.file_name)).setText(documentName);
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    private void submit() {
        if (documentUri == null) {
            Toast.makeText(this, "请先选择文档", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        try (InputStream in = getContentResolver().openInputStream(documentUri)) {
            params.put("fileContent", Base64.encodeToString(Okio.buffer(Okio.source(in)).readByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            Toast.makeText(this, "文档读取失败，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("fileName", documentName);
        params.put("userId", getUserId());
        params.put("orderType", getOrderType());
        if (getExtraParam() != null) {
            params.put("extraParam", getExtraParam());
        }
        HttpUtils.post("v1/common/order/create", params, new ApiCallback(this) {
            @Override
            public void handleData(Map<String, Object> data) {
                Intent intent = new Intent(BaseCreateOrderActivity.this, OrderRecordsActivity.class);
                intent.putExtra("orderType", getOrderType());
                startActivity(intent);
                finish();
            }
        }, getRequestTag(), this);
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
