/*
 * Stand-in for the WanDouJia (豌豆荚) game SDK: a pay answer.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class PayResult {
    private final String orderId;
    private final boolean paid;

    public PayResult(String orderId, boolean paid) {
        this.orderId = orderId;
        this.paid = paid;
    }

    @Override
    public String toString() {
        return "PayResult[" + orderId + (paid ? " paid]" : " unpaid]");
    }
}
