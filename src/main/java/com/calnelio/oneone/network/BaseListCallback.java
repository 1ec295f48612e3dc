package com.calnelio.oneone.network;

import android.content.Context;

import com.calnelio.oneone.util.RequestUtil;

import java.util.List;
import java.util.Map;

/**
 * Like ApiCallback, for answers whose data is a list: every answer reaches onLoaded, a failed one
 * with null after its message is shown.
 */
public abstract class BaseListCallback extends ApiCallback {

    public BaseListCallback(Context context) {
        super(context);
    }

    public abstract void onLoaded(List<Map<String, Object>> datas);

    @Override
    public void handleData(Map<String, Object> data) {
    }

    @Override
    public void onResponse(Map<String, Object> response) {
        if (!isSuccess(response)) {
            super.onResponse(response);
        }
        onLoaded(RequestUtil.parseResponseForDatas(response));
    }
}
