/*
 * Clock settings manager; from hands out ClockConfigurationImpl.getInstance(context), and
 * sendCdmBroadcast is inherited from SystemBase. Date, time, zone and format all go in as strings.
 */
package com.rscja.system;

import android.content.Context;

/**
 * 时间配置
 */
public abstract class ClockConfiguration extends SystemBase {
    /**
     * Kept for the subclass; set once in the constructor.
     */
    protected Context context;

    public ClockConfiguration(Context context) {
        this.context = context;
    }

    public static ClockConfiguration from(Context context) {
        return ClockConfigurationImpl.getInstance(context);
    }

    public abstract void setAutoTime(boolean enable);

    public abstract void setAutoTimeZone(boolean enable);

    public abstract void setDate(String date);

    public abstract void setNtpServer(String ntpServer);

    public abstract void setNtpSyncInterval(int interval);

    public abstract void setTime(String time);

    public abstract void setTimeFormat(String format);

    public abstract void setTimeZone(String timeZone);
}
