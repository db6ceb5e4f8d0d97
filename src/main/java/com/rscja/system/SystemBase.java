/*
 * Managers extend this class to reach the management service. Only one action and one extra key
 * exist, so every command of every manager travels in the same form.
 */
package com.rscja.system;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the device-management managers. Each command text is handed to the device's management
 * (CDM) service as one broadcast; the service sends nothing back.
 */
public abstract class SystemBase {
    public static final String ACTION_CDM_COMMAND = "com.rscja.android.CDM_COMMAND";
    public static final String EXTRA_COMMAND = "command";

    /**
     * The command text goes under the extra key "command"; nothing waits for a result.
     */
    protected void sendCdmBroadcast(Context context, String command) {
        Intent intent = new Intent(ACTION_CDM_COMMAND);
        intent.putExtra(EXTRA_COMMAND, command);
        context.sendBroadcast(intent);
    }
}
