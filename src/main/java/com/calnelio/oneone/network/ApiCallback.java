package com.calnelio.oneone.network;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnelio.oneone.util.Constant;
import com.calnelio.oneone.util.HttpUtils;

import java.util.Map;

/**
 * Handles a server answer: status "1" hands its data to handleData, any other status shows the
 * server's message, a network error shows the request error.
 */
public abstract class ApiCallback implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

    protected final Context context;
    protected Map<String, Object> responseData;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public abstract void handleData(Map<String, Object> data);

    @Override
    public void onResponse(Map<String, Object> response) {
        if (isSuccess(response)) {
            responseData = HttpUtils.parse(response);
            handleData(responseData);
        } else {
            Toast.makeText(context, String.valueOf(response.get(Constant.DATA)), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, Constant.REQUEST_ERROR, Toast.LENGTH_SHORT).show();
    }

    protected static boolean isSuccess(Map<String, Object> response) {
        return response.get(Constant.STATUS) != null && Constant.RES_SUCCESS.equals(response.get(Constant.STATUS).toString());
    }
}
