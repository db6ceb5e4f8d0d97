/*
 * Returns a new Intent with the action and one int extra under key; nothing is sent here.
 */
package com.rscja.team.mtk.scanner.utility;

import android.content.Intent;

/**
 * Builds a scanner service request that carries one int parameter.
 */
public class MtkScannerIntentFactory {
    public static Intent createParamIntent(String action, String key, int value) {
        return new Intent(action).putExtra(key, value);
    }
}
