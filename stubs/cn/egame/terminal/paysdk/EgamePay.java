/*
 * Stand-in for China Telecom's billing SDK (carrier billing is not rebuilt here).
 * It answers on the main thread with payFailed unless a test calls setPaid(true).
 */
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class EgamePay {

    private static final String TAG = "EgamePay";
    private static final int ERROR_UNPAID = -1;

    private static boolean paid = false;

    /** Test hook: whether the next payments succeed. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void pay(Context context, final Map<String, String> params, final EgamePayListener listener) {
        final boolean success = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.paySuccess(params);
                } else {
                    listener.payFailed(params, ERROR_UNPAID);
                }
            }
        });
    }
}
