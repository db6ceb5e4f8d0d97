/*
 * Wraps the boolean in an Intent with the given action and key, and broadcasts it right away
 * through the supplied context.
 */
package com.rscja.team.mtk.scanner.utility;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the scanner service a broadcast that carries one boolean setting.
 */
public class BooleanExtraBroadcaster {
    public static void sendBroadcast(String action, String key, boolean value, Context context) {
        context.sendBroadcast(new Intent(action).putExtra(key, value));
    }
}
