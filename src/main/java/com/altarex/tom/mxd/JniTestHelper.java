/*
 * Static bridge to native code: it holds a handler and declares native methods, and AppActivity
 * calls setPackageName to deliver a paid item's tag.
 */
package com.altarex.tom.mxd;

import android.os.Handler;

public class JniTestHelper
{
    private static Handler mHandler;

    public static void init(Handler handler) {
        mHandler = handler;
    }

    private static void showTipDialog(String title, String text) {
    }

    public static void init(AppActivity appActivity) {
    }

    public static native void sendFriendInfo(String info);

    public static native void sendUserInfo(String info);
    public static native void setPackageName(String name);
}
