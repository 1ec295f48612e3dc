package com.calnelio.oneone.model;

public enum PayStatus {
    PAID(1);

    private final int code;

    PayStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
