package com.calnelio.oneone.util;

import java.util.List;
import java.util.Map;

public class RequestUtil {

    /** The rows in the answer's data, or null when the data is not a list (a failed answer). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> parseResponseForDatas(Map<String, Object> response) {
        Object data = response.get(Constant.DATA);
        return data instanceof List ? (List<Map<String, Object>>) data : null;
    }
}
