package com.joymeng.PaymentSdkV2;

/**
 * Stand-in for the Joymeng payment SDK (outside code): what is to be paid for.
 */
public final class PaymentParam {
    public final int type;

    public PaymentParam(int type) {
        this.type = type;
    }
}
