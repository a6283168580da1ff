/*
 * Stand-in for China Unicom's billing SDK (carrier billing is not rebuilt here).
 * It answers through a Handler on the calling thread's Looper, with flag 2 (failed)
 * unless a test calls setPayResult with another flag.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Utils {

    private static final String TAG = "Unipay";
    private static final int FLAG_FAILED = 2;

    private static Utils instance;
    private static int payResult = FLAG_FAILED;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int flag, String desc);
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /** Test hook: the flag that the next payments report. */
    public static void setPayResult(int flag) {
        payResult = flag;
    }

    public void initSDK(Context context, int mode) {
        Log.i(TAG, "initSDK mode " + mode);
    }

    public void pay(Context context, final String payCode, final UnipayPayResultListener listener) {
        final int flag = payResult;
        new Handler(Looper.myLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PayResult(payCode, flag, "flag " + flag);
            }
        });
    }
}
