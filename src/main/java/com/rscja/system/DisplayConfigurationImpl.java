/*
 * Builds display command texts for brightness, brightness mode, display size, font scale, screen
 * lock and screen timeout. It hands each to the inherited sendCdmBroadcast with the stored
 * context. Numbers are appended bare with no range checks, and strings are quoted. getInstance
 * creates one shared instance lazily.
 */
package com.rscja.system;

import android.content.Context;

class DisplayConfigurationImpl extends DisplayConfiguration {
    private static volatile DisplayConfigurationImpl instance;

    private DisplayConfigurationImpl(Context context) {
        super(context);
    }


    @Override
    public void setBrightness(int brightness) {
        String command = "setBrightness(" + brightness + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setBrightnessMode(int mode) {
        String command = "setBrightnessMode(" + mode + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setDisplaySize(String size) {
        String command = CommandFormatter.format("setDisplaySize('", size, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setFontScale(String fontScale) {
        String command = CommandFormatter.format("setFontScale('", fontScale, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setScreenLock(int type, String password) {
        // The password is placed inside single quotes as given, so type 1 with "1234" sends
        // setScreenLock(1,'1234').
        String command = "setScreenLock(" + type + ",'" + password + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setScreenTimeout(int timeout) {
        String command = "setScreenTimeout(" + timeout + ")";
        sendCdmBroadcast(context, command);
    }

    /**
     * Double-checked locking means only the first caller's context is stored and used.
     */
    static DisplayConfigurationImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DisplayConfigurationImpl.class) {
                if (instance == null) {
                    instance = new DisplayConfigurationImpl(context);
                }
            }
        }
        return instance;
    }

}
