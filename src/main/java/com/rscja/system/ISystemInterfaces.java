/*
 * Implemented per platform; SNUtils uses BaseSystemControl on MTK and QcomSystemImpl elsewhere.
 * Each setEnableXxx returns a boolean result. Some names are spelled Blueth and Screensho.
 */
package com.rscja.system;

import java.util.List;

/**
 * 系统功能开关与系统服务：每个 setEnableXxx 设置的状态由对应的 isEnableXxx 读回。
 */
public interface ISystemInterfaces {

    /**
     * 白名单模式下返回白名单中的包名，非白名单模式返回 null
     */
    List<String> getAppWhiteList();

    String getSN();

    /**
     * Takes an array, so several packages are added in one call; removeLiveAPP takes the same
     * form.
     */
    void addLiveAPP(String[] packages);

    void removeLiveAPP(String[] packages);

    boolean isEnable4G();

    boolean setEnable4G(boolean enable);

    boolean isEnableBackKey();

    boolean setEnableBackKey(boolean enable);

    boolean isEnableBlueth();

    boolean setEnableBlueth(boolean enable);

    boolean isEnableCamera();

    boolean setEnableCamera(boolean enable);

    boolean isEnableHomeKey();

    boolean setEnableHomeKey(boolean enable);

    boolean isEnableMenuKey();

    boolean setEnableMenuKey(boolean enable);

    boolean isEnableNavigationBar();

    boolean setEnableNavigationBar(boolean enable);

    boolean isEnableOtg();

    boolean setEnableOtg(boolean enable);

    boolean isEnablePanelBar();

    boolean setEnablePanelBar(boolean enable);

    boolean isEnableRecentKey();

    boolean setEnableRecentKey(boolean enable);

    boolean isEnableScreensho();

    boolean setEnableScreensho(boolean enable);

    boolean isEnableSystemSettingButton();

    boolean setEnableSystemSettingButton(boolean enable);

    boolean isEnableWifi();

    boolean setEnableWifi(boolean enable);

    /**
     * 把内容输入到当前光标所在的输入框
     */
    void sendContentToCursor(String data);

    void setSystemTime(long time);

    void silentInstall(String apk);

    void silentUninstall(String packageName);
}
