/*
 * Singleton bridge to the payment SDK. requestPayment starts a purchase with a PaymentParam of 1.
 * The SDK reports back through a(type, result), which adds gems to GemWallet and writes a flag of
 * 1 to the save store.
 */
package unnamed;

import com.joymeng.PaymentSdkV2.PaymentCb;
import com.joymeng.PaymentSdkV2.PaymentJoy;
import com.joymeng.PaymentSdkV2.PaymentParam;

public final class PaymentHandler implements PaymentCb
{
    private static PaymentHandler instance;

    public static PaymentHandler getInstance() {
        if (PaymentHandler.instance == null) {
            PaymentHandler.instance = new PaymentHandler();
        }
        return PaymentHandler.instance;
    }

    public final void requestPayment(final int sms) {
        PaymentJoy.a(this).a(new PaymentParam(1));
    }

    // Payment SDK callback: the first entry selects how many gems to credit
    public final void a(final int type, final String[] result) {
        // Integer.valueOf throws NumberFormatException unless result[0] is a decimal integer. Code
        // 1 adds a fixed 40 gems, and code 2 adds the amount parsed from result[1]. Any other code
        // changes nothing.
        switch (Integer.valueOf(result[0])) {
            case 1: {
                GemWallet.gems += 40;
                SaveStore.setValue("LT_GDZW_PUB", 1);
                break;
            }
            case 2: {
                GemWallet.gems += Integer.valueOf(result[1]).intValue();
                SaveStore.setValue("LT_GDZW_PUB", 1);
                break;
            }
        }
    }
}
