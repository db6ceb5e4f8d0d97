/*
 * Device management manager; from hands out DeviceManageImpl.getInstance(context), and
 * sendCdmBroadcast is inherited from SystemBase. Most switches take a boolean, while disableCamera
 * takes an int state and setAndroidSetting an int type with a key and value. factoryReset, reboot
 * and shutdown take no arguments, and getDeviceInfo is the only method that returns a value.
 */
package com.rscja.system;

import android.content.Context;

/**
 * 设备管理
 */
public abstract class DeviceManage extends SystemBase {
    /**
     * Kept for the subclass; set once in the constructor.
     */
    protected Context context;

    public DeviceManage(Context context) {
        this.context = context;
    }

    public static DeviceManage from(Context context) {
        return DeviceManageImpl.getInstance(context);
    }

    public abstract void disableAdb(boolean disable);

    public abstract void disableAppSwitchKey(boolean disable);

    public abstract void disableBackKey(boolean disable);

    public abstract void disableBluetooth(boolean disable);

    public abstract void disableCamera(int state);

    public abstract void disableDial(boolean disable);

    public abstract void disableEnterKey(boolean disable);

    public abstract void disableGps(boolean disable);

    public abstract void disableHomeKey(boolean disable);

    public abstract void disableMenuKey(boolean disable);

    public abstract void disableMobileData(boolean disable);

    public abstract void disableNfc(boolean disable);

    public abstract void disableSettingKey(boolean disable);

    public abstract void disableSms(boolean disable);

    public abstract void disableSoftKeyboard(boolean disable);

    public abstract void disableStatusBar(boolean disable);

    public abstract void disableSystemNotification(boolean disable);

    public abstract void disableUsbData(boolean disable);

    public abstract void disableWifi(boolean disable);

    public abstract void enableScanKeyWakeup(boolean enable);

    public abstract void factoryReset();

    /**
     * 获取设备信息：SN、IMEI、蓝牙和 WiFi 的 MAC
     */
    public abstract DeviceInfo getDeviceInfo();

    public abstract void hideNavigationBar(boolean hide);

    public abstract void reboot();

    public abstract void restrictSystemSettings(boolean restrict);

    public abstract void setAndroidProperty(String key, String value);

    /**
     * type selects the settings table that key and value are written to.
     */
    public abstract void setAndroidSetting(int type, String key, String value);

    public abstract void setBrand(String value);

    public abstract void setManufacture(String value);

    public abstract void setModel(String value);

    /**
     * Several packages go in as one string.
     */
    public abstract void setNotificationWhiteList(String packageNames);

    /**
     * @param type   0 to 3; other types are ignored
     * @param volume 0-15 for types 0 and 2, 1-7 for type 1, 1-15 for type 3
     */
    public abstract void setVolume(int type, int volume);

    public abstract void shutdown();
}
