/*
 * Stand-in for China Mobile's SMS billing SDK (carrier billing is not rebuilt here).
 * It sends no SMS and answers on the main thread. Orders answer unpaid unless a test
 * calls setBillingResult(1001).
 */
package mm.sms.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SMSPurchase {

    private static final int INIT_OK = 100;
    private static final int INIT_NO_APP_INFO = 101;
    private static final int BILLING_PAID = 1001;
    private static final int BILLING_UNPAID = 1002;

    private static SMSPurchase instance;
    private static int billingResult = BILLING_UNPAID;

    private String appId;
    private String appKey;

    public static synchronized SMSPurchase getInstance() {
        if (instance == null) {
            instance = new SMSPurchase();
        }
        return instance;
    }

    /** Test hook: the code that the next orders report. */
    public static void setBillingResult(int code) {
        billingResult = code;
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void smsInit(Context context, final OnSMSPurchaseListener listener) {
        final int code = appId == null || appKey == null ? INIT_NO_APP_INFO : INIT_OK;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinish(code);
            }
        });
    }

    public void smsOrder(Context context, String payCode, final OnSMSPurchaseListener listener) {
        final int code = billingResult;
        final HashMap<String, String> result = new HashMap<String, String>();
        result.put("payCode", payCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingFinish(code, result);
            }
        });
    }

    public static String getReason(int code) {
        switch (code) {
            case INIT_OK:
                return "初始化成功";
            case INIT_NO_APP_INFO:
                return "初始化失败：未设置应用信息";
            case BILLING_PAID:
                return "订购成功";
            case BILLING_UNPAID:
                return "订购失败";
            default:
                return "未知结果：" + code;
        }
    }
}
