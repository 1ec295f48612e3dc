package com.calnelio.oneone.commonorder;

/** A host that tells its order list which order type to show; null means every type. */
public interface OrderTypeProvider {
    String getOrderType();
}
