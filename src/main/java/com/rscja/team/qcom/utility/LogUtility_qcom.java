package com.rscja.team.qcom.utility;

import android.util.Log;

/**
 * android.util.Log behind a debug switch; nothing is logged while it is off.
 */
public class LogUtility_qcom {
    private static boolean debug = false;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void myLogDebug(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void myLogErr(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }

    public static void myLogInfo(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void myLogV(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }
}
