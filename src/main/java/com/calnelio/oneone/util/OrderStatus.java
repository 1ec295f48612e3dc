package com.calnelio.oneone.util;

/** Order status codes, as the order list uses them. */
public enum OrderStatus {
    DOING(2), DONE(3);

    private final int code;

    OrderStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
