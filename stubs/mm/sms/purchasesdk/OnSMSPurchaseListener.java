/*
 * Stand-in for China Mobile's SMS billing SDK: the listener that receives its results.
 */
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

    void onBillingFinish(int code, HashMap result);

    void onInitFinish(int code);
}
