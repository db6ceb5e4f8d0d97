/*
 * Key mapping manager; from hands out KeyMappingManageImpl.getInstance(context). Keys are named by
 * string key codes.
 */
package com.rscja.system;

import android.content.Context;

/**
 * 按键映射
 */
public abstract class KeyMappingManage extends SystemBase {
    protected Context context;

    public KeyMappingManage(Context context) {
        this.context = context;
    }

    public static KeyMappingManage from(Context context) {
        return KeyMappingManageImpl.getInstance(context);
    }

    public abstract void clearKeyMapping();

    public abstract void launchApplication(String keyCode, String packageName);

    public abstract void sendKeyCode(String key, String keyCode);

    /**
     * The ApkInfo fields describe the screen the key starts.
     */
    public abstract void startActivity(String keyCode, ApkInfo apkInfo);
}
