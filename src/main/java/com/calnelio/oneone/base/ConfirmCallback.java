package com.calnelio.oneone.base;

public interface ConfirmCallback {
    void onConfirm();
}
