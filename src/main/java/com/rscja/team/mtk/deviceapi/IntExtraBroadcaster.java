/*
 * The intent itself comes from MtkScannerIntentFactory.createParamIntent, which receives action,
 * key and value in the same order; this method only broadcasts it.
 */
package com.rscja.team.mtk.deviceapi;

import android.content.Context;

import com.rscja.team.mtk.scanner.utility.MtkScannerIntentFactory;

/**
 * Sends the scanner service a broadcast that carries one int setting.
 */
public class IntExtraBroadcaster {
    public static void sendBroadcast(String action, String key, int value, Context context) {
        context.sendBroadcast(MtkScannerIntentFactory.createParamIntent(action, key, value));
    }
}
