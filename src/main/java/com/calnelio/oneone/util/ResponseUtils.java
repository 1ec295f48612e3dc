package com.calnelio.oneone.util;

import java.util.Map;

public class ResponseUtils {

    private static final String[] PAY_FIELDS = {"orderNo", "partnerid", "prepayid", "noncestr", "timestamp", "sign", "package"};

    /** True when a created order lacks any field that is needed to pay it. */
    public static boolean hasError(Map<String, Object> data) {
        if (data == null) {
            return true;
        }
        for (String field : PAY_FIELDS) {
            if (data.get(field) == null) {
                return true;
            }
        }
        return false;
    }
}
