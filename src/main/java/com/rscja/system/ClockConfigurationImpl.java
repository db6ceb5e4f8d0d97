/*
 * Builds clock and time-zone command texts and hands each to the inherited sendCdmBroadcast with
 * the stored context, without reading any reply. On/off switches go through
 * BooleanCommandFormatter and quoted strings go through CommandFormatter. The sync interval is
 * concatenated bare. getInstance creates one shared instance lazily.
 */
package com.rscja.system;

import android.content.Context;

class ClockConfigurationImpl extends ClockConfiguration {
    private static volatile ClockConfigurationImpl instance;

    private ClockConfigurationImpl(Context context) {
        super(context);
    }

    @Override
    public void setAutoTime(boolean enable) {
        String command = BooleanCommandFormatter.format("setAutoTime(", enable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setAutoTimeZone(boolean enable) {
        String command = BooleanCommandFormatter.format("setAutoTimeZone(", enable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setDate(String date) {
        String command = CommandFormatter.format("setDate('", date, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setNtpServer(String ntpServer) {
        String command = CommandFormatter.format("setNtpServer('", ntpServer, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setNtpSyncInterval(int interval) {
        // interval is appended as plain digits with no range check, so 60 sends
        // setNtpSyncInterval(60), and 0 or a negative value is sent as is.
        String command = "setNtpSyncInterval(" + interval + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setTime(String time) {
        String command = CommandFormatter.format("setTime('", time, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setTimeFormat(String format) {
        String command = CommandFormatter.format("setTimeFormat('", format, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setTimeZone(String timeZone) {
        String command = CommandFormatter.format("setTimeZone('", timeZone, "')");
        sendCdmBroadcast(context, command);
    }

    /**
     * Uses the same double-checked locking as the other managers, so the context from the first
     * caller is the one used by every later command.
     */
    static ClockConfigurationImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (ClockConfigurationImpl.class) {
                if (instance == null) {
                    instance = new ClockConfigurationImpl(context);
                }
            }
        }
        return instance;
    }

}
