package com.joymeng.PaymentSdkV2;

/**
 * Stand-in for the Joymeng payment SDK (outside code, a billing service). No payment can be made
 * here: every request is answered unpaid through the callback, with an outcome ("0") that credits
 * nothing. Only a test's own call on the callback reports a payment.
 */
public final class PaymentJoy {
    private final PaymentCb callback;

    private PaymentJoy(PaymentCb callback) {
        this.callback = callback;
    }

    public static PaymentJoy a(PaymentCb callback) {
        return new PaymentJoy(callback);
    }

    public void a(PaymentParam param) {
        this.callback.a(param.type, new String[] { "0" });
    }
}
