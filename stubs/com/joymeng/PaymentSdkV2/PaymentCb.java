package com.joymeng.PaymentSdkV2;

/**
 * Stand-in for the Joymeng payment SDK (outside code): the callback that the SDK calls with the
 * result of a payment. result[0] is the outcome; PaymentHandler credits gems for "1" and "2".
 */
public interface PaymentCb {
    void a(int type, String[] result);
}
