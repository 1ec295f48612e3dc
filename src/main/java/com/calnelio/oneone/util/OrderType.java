package com.calnelio.oneone.util;

/** Core order types; REDUCE shares its code with the order list's type, UNLOCK has none there. */
public enum OrderType {
    REDUCE(2), UNLOCK(5);

    private final int code;

    OrderType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
