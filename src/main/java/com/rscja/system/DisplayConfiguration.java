/*
 * Display settings manager; from hands out DisplayConfigurationImpl.getInstance(context). Display
 * size and font scale are passed as strings; brightness, its mode and the screen timeout as ints.
 */
package com.rscja.system;

import android.content.Context;

/**
 * 显示配置
 */
public abstract class DisplayConfiguration extends SystemBase {
    protected Context context;

    public DisplayConfiguration(Context context) {
        this.context = context;
    }

    public static DisplayConfiguration from(Context context) {
        return DisplayConfigurationImpl.getInstance(context);
    }

    public abstract void setBrightness(int brightness);

    public abstract void setBrightnessMode(int mode);

    public abstract void setDisplaySize(String size);

    public abstract void setFontScale(String fontScale);

    public abstract void setScreenLock(int type, String password);

    public abstract void setScreenTimeout(int timeout);
}
