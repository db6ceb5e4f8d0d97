/*
 * Extends BaseSystemControl so that most switch changes are also announced by broadcast, letting a
 * system component apply them at once. Back, home and recent keys share the navigation-bar enable
 * and disable actions and are told apart by a type extra of back, home or recent. Menu, status bar
 * and screenshot use their own actions declared here. Setters write storage first and broadcast
 * second. Back, home, recent, data and Bluetooth return the write's result; menu, status bar and
 * screenshot return true.
 */
package com.rscja.team.mtk.system;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class BroadcastSystemControl extends BaseSystemControl {

    // 系统状态栏启用
    public static final String STATUS_BAR_ENABLE = "android.intent.action.STATUS_BAR_ENABLE";
    // 系统状态栏禁用
    public static final String STATUS_BAR_DISABLED = "android.intent.action.STATUS_BAR_DISABLED";
    // 系统菜单按键启用
    public static final String MENU_ENABLE = "android.intent.action.MENU_ENABLE";
    // 系统菜单按键禁用
    public static final String MENU_DISABLED = "android.intent.action.MENU_DISABLED";
    // 导航栏按键启用
    public static final String NavBar_ENABLE = "android.intent.action.NavBar_ENABLE";
    // 导航栏按键禁用
    public static final String NavBar_DISABLED = "android.intent.action.NavBar_DISABLED";
    // 截屏启用
    public static final String SCAP_ENABLE = "android.intent.action.SCAP_ENABLE";
    // 截屏禁用
    public static final String SCAP_DISABLED = "android.intent.action.SCAP_DISABLED";


    public BroadcastSystemControl(Context context) {
        super(context);
    }


    /**
     * Bare-action implicit broadcast, the same as the base sendBroadcastAction; it serves the
     * menu, status bar and screenshot setters.
     */
    public final void sendAction(String action){
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }


    @Override
    public String getSN() {
        // Same Serial global-setting lookup as the base class.
        return Settings.Global.getString(context.getContentResolver(), "Serial");
    }


    /**
     * The getters here read the same stores as BaseSystemControl: data, Bluetooth, camera,
     * screenshot, settings button and Wi-Fi from system properties, and keys from Settings.Secure
     * or Global.
     */
    @Override
    public boolean isEnable4G() {
        return SystemPropUtils.getInstance().isDataEnabled();
    }

    @Override
    public boolean isEnableBackKey() {
        KeySettingsUtils.getInstance().isBackKeyEnabled(context);
        return KeySettingsUtils.getInstance().isBackKeyEnabled(context);
    }

    @Override
    public boolean isEnableBlueth() {
        return SystemPropUtils.getInstance().isBluetoothEnabled();
    }

    @Override
    public boolean isEnableCamera() {
        return SystemPropUtils.getInstance().isCameraEnabled();
    }

    @Override
    public boolean isEnableHomeKey() {
        KeySettingsUtils.getInstance().isHomeKeyEnabled(context);
        return KeySettingsUtils.getInstance().isHomeKeyEnabled(context);
    }

    @Override
    public boolean isEnableMenuKey() {
        KeySettingsUtils.getInstance().isMenuKeyEnabled(context);
        return KeySettingsUtils.getInstance().isMenuKeyEnabled(context);
    }

    @Override
    public boolean isEnableNavigationBar() {
        return KeySettingsUtils.getInstance().isNavigationBarEnabled(context);
    }

    @Override
    public boolean isEnableOtg() {
        return KeySettingsUtils.getInstance().isOtgEnabled(context);
    }

    @Override
    public boolean isEnablePanelBar() {
        KeySettingsUtils.getInstance().isStatusBarEnabled(context);
        return KeySettingsUtils.getInstance().isStatusBarEnabled(context);
    }

    @Override
    public boolean isEnableRecentKey() {
        KeySettingsUtils.getInstance().isRecentKeyEnabled(context);
        return KeySettingsUtils.getInstance().isRecentKeyEnabled(context);
    }

    @Override
    public boolean isEnableScreensho() {
        return SystemPropUtils.getInstance().isScreenshotEnabled();
    }

    @Override
    public boolean isEnableSystemSettingButton() {
        return SystemPropUtils.getInstance().isSystemSettingButtonEnabled();
    }

    @Override
    public boolean isEnableWifi() {
        return SystemPropUtils.getInstance().isWifiEnabled();
    }


    @Override
    public boolean setEnable4G(boolean enable) {
        // The settings notice is sent whether or not this property write succeeded.
        boolean result = SystemPropUtils.getInstance().setDataEnabled(enable);

        if(enable){
            // Property first, then the settings app. Returns the property write's result.
            sendExplicitAction("com.chengwei.DATA_ENABLE","com.android.settings");
        }else {
            sendExplicitAction("com.chengwei.DATA_DISABLE","com.android.settings");
        }
        return result;
    }

    @Override
    public boolean setEnableBackKey(boolean enable) {
        // The Secure key is written first. The broadcast goes out even if putInt returned false,
        // and that write's result is returned.
        boolean result = KeySettingsUtils.getInstance().setBackKeyEnabled(context,enable);

        Intent intent;
        if(enable){
            intent = new Intent(NavBar_ENABLE);
        }else {
            intent = new Intent(NavBar_DISABLED);
        }
        // Example: setEnableBackKey(false) stores 0 under the back key and broadcasts the NavBar
        // disable action with type back.
        intent.putExtra("type","back");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        return result;
    }

    @Override
    public boolean setEnableBlueth(boolean enable) {
        boolean result = SystemPropUtils.getInstance().setBluetoothEnabled(enable);
        if(enable){
            sendExplicitAction("com.chengwei.BT_ENABLE","com.android.settings");
        }else {
            sendExplicitAction("com.chengwei.BT_DISABLE","com.android.settings");
        }
        return result;
    }

    @Override
    public boolean setEnableCamera(boolean enable) {
        return SystemPropUtils.getInstance().setCameraEnabled(enable);
    }

    @Override
    public boolean setEnableHomeKey(boolean enable) {
        boolean result = KeySettingsUtils.getInstance().setHomeKeyEnabled(context,enable);

        Intent intent;
        if(enable){
            intent = new Intent(NavBar_ENABLE);
        }else {
            intent = new Intent(NavBar_DISABLED);
        }
        // The type extra home separates this from the back and recent broadcasts on the shared
        // action.
        intent.putExtra("type","home");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        return result;
    }

    @Override
    public boolean setEnableMenuKey(boolean enable) {
        // The write's result is dropped, and true is returned even when the Secure write fails.
        KeySettingsUtils.getInstance().setMenuKeyEnabled(context,enable);
        if(enable){
            sendAction(MENU_ENABLE);
        }else {
            sendAction(MENU_DISABLED);
        }
        return true;
    }

    @Override
    public boolean setEnableNavigationBar(boolean enable) {
        // Delegates to the base broadcast; the result is always true. setEnableOtg below works the
        // same way.
        super.setEnableNavigationBar(enable);
        return true;
    }

    @Override
    public boolean setEnableOtg(boolean enable) {
        super.setEnableOtg(enable);
        return true;
    }

    @Override
    public boolean setEnablePanelBar(boolean enable) {
        // Same pattern as the menu key: the Secure write's result is ignored, the status bar
        // action is broadcast, and true is returned.
        KeySettingsUtils.getInstance().setStatusBarEnabled(context,enable);
        if(enable){
            sendAction(STATUS_BAR_ENABLE);
        }else {
            sendAction(STATUS_BAR_DISABLED);
        }
        return true;
    }

    @Override
    public boolean setEnableRecentKey(boolean enable) {
        // KeySettingsUtils stores this under the Secure name recent, the same string sent below as
        // the type extra.
        boolean result = KeySettingsUtils.getInstance().setRecentKeyEnabled(context,enable);

        Intent intent;
        if(enable){
            intent = new Intent(NavBar_ENABLE);
        }else {
            intent = new Intent(NavBar_DISABLED);
        }
        intent.putExtra("type","recent");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
        return result;
    }

    @Override
    public boolean setEnableScreensho(boolean enable) {
        // Only broadcasts; the screenshot property read by isEnableScreensho is not written here.
        if(enable){
            sendAction(SCAP_ENABLE);
        }else {
            sendAction(SCAP_DISABLED);
        }
        return true;
    }

    @Override
    public boolean setEnableSystemSettingButton(boolean enable) {
        return SystemPropUtils.getInstance().setSystemSettingButtonEnabled(enable);
    }

    @Override
    public boolean setEnableWifi(boolean enable) {
        // The base version only notifies the settings app; no Wi-Fi property is written.
        super.setEnableWifi(enable);
        return true;
    }


    @Override
    public void setSystemTime(long time) {
        Intent intent = new Intent("com.chengwei.CHANGETIME");
        intent.putExtra("time", time);
        intent.setPackage("com.android.settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    @Override
    public void silentInstall(String packageName) {
        // Differs from the base silentInstall in three ways: a different action, the argument
        // under package rather than path, and delivery by broadcast rather than a service start.
        // It makes the same API-level choice of target package.
        Intent intent = new Intent("com.rscja.action.SILENTINSTALL");
        intent.putExtra("install", true);
        intent.putExtra("package", packageName);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setPackage("com.rscja.reboot");
        }else {
            intent.setPackage("com.example.reboot");
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void silentUninstall(String packageName) {
        // Same service intent as the base silentUninstall, but without FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", false);
        intent.putExtra("pkg", packageName);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setPackage("com.rscja.reboot");
        }else {
            intent.setPackage("com.example.reboot");
        }
        context.startService(intent);
    }

    /**
     * Does nothing, like the base class.
     */
    @Override
    public void addLiveAPP(String[] packages) {

    }

    @Override
    public void removeLiveAPP(String[] packages) {

    }

    /**
     * Explicit broadcast like the base sendPackageAction, with FLAG_ACTIVITY_NEW_TASK added.
     */
    public final void sendExplicitAction(String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }
}
