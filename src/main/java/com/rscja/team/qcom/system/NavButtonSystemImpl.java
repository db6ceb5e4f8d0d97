/*
 * Extends the base system implementation so that each read or write of the home, back, recent,
 * menu and panel bar settings is followed by a broadcast asking the system UI package to show the
 * navigation buttons. The other overridden getters and setters make the same SystemPropHelper
 * calls as the parent. Setters not overridden here, such as those for 4G, Bluetooth, navigation
 * bar and WiFi, run the parent's version with its own broadcasts. Every broadcast goes through the
 * context field that the parent constructor stores.
 */
package com.rscja.team.qcom.system;

import android.content.Context;
import android.content.Intent;

public class NavButtonSystemImpl extends QcomSystemImpl {

    public NavButtonSystemImpl(Context context) {
        super(context);
    }

    /**
     * Same as the parent's getSN: it returns the serial-number system property, or "0" when
     * SystemPropHelper cannot read it through reflection.
     */
    @Override
    public String getSN() {
        return SystemPropHelper.getInstance().getSN();
    }

    @Override
    public boolean isEnable4G() {
        return SystemPropHelper.getInstance().isDataEnable();
    }

    @Override
    public boolean isEnableBlueth() {
        return SystemPropHelper.getInstance().isBluethEnable();
    }

    @Override
    public boolean isEnableCamera() {
        return SystemPropHelper.getInstance().isCameraEnable();
    }

    @Override
    public boolean setEnableCamera(boolean enable) {
        return SystemPropHelper.getInstance().setCameraEnable(enable);
    }

    @Override
    public boolean isEnableOtg() {
        return SystemPropHelper.getInstance().isOtgEnable();
    }

    @Override
    public boolean setEnableOtg(boolean enable) {
        return SystemPropHelper.getInstance().setOtgEnable(enable);
    }

    @Override
    public boolean isEnableNavigationBar() {
        return SystemPropHelper.getInstance().isNavBarShow();
    }

    /**
     * Sends the show-navigation-button action, with no extras, only to the system UI package.
     * Being public and final, callers may trigger it directly and subclasses cannot change it. It
     * reports nothing back.
     */
    public final void showNavigationButton() {
        Intent intent = new Intent();
        intent.setAction("com.chengwei.SHOW_NAVIGATION_BUTTON");
        intent.setPackage("com.android.systemui");

        context.sendBroadcast(intent);
    }

    @Override
    public boolean isEnableHomeKey() {
        // The setting is read before the broadcast, so the returned value is the stored one and
        // does not depend on how the receiver reacts.
        boolean value = SettingsKeyHelper.getInstance().isHomeKeyEnabled(context);
        showNavigationButton();
        return value;
    }

    @Override
    public boolean setEnableHomeKey(boolean enable) {
        // The broadcast goes out even when the Settings write returns false, so the buttons are
        // re-shown whatever the result.
        boolean homeKeyEnable = SettingsKeyHelper.getInstance().setHomeKeyEnabled(context, enable);
        showNavigationButton();
        return homeKeyEnable;
    }

    @Override
    public boolean isEnableBackKey() {
        boolean value = SettingsKeyHelper.getInstance().isBackKeyEnabled(context);
        showNavigationButton();
        return value;
    }

    @Override
    public boolean setEnableBackKey(boolean enable) {
        boolean backKeyEnable = SettingsKeyHelper.getInstance().setBackKeyEnabled(context, enable);
        showNavigationButton();
        return backKeyEnable;
    }

    @Override
    public boolean isEnableRecentKey() {
        boolean value = SettingsKeyHelper.getInstance().isRecentKeyEnabled(context);
        showNavigationButton();
        return value;
    }

    @Override
    public boolean setEnableRecentKey(boolean enable) {
        boolean recentKeyEnable = SettingsKeyHelper.getInstance().setRecentKeyEnabled(context, enable);
        showNavigationButton();
        return recentKeyEnable;
    }

    @Override
    public boolean isEnableMenuKey() {
        boolean value = SettingsKeyHelper.getInstance().isMenuKeyEnabled(context);
        showNavigationButton();
        return value;
    }

    @Override
    public boolean setEnableMenuKey(boolean enable) {
        boolean menuKeyEnable = SettingsKeyHelper.getInstance().setMenuKeyEnabled(context, enable);
        showNavigationButton();
        return menuKeyEnable;
    }

    @Override
    public boolean isEnablePanelBar() {
        boolean value = SettingsKeyHelper.getInstance().isPanelBarEnabled(context);
        showNavigationButton();
        return value;
    }

    @Override
    public boolean setEnablePanelBar(boolean enable) {
        boolean panelBarEnable = SettingsKeyHelper.getInstance().setPanelBarEnabled(context, enable);
        showNavigationButton();
        return panelBarEnable;
    }

    /**
     * The system setting button and screenshot methods send no broadcast, unlike the key and panel
     * bar methods above.
     */
    @Override
    public boolean isEnableSystemSettingButton() {

        return SystemPropHelper.getInstance().isVolSettingEnable();
    }

    @Override
    public boolean setEnableSystemSettingButton(boolean enable) {
        return SystemPropHelper.getInstance().setVolSettingEnable(enable);
    }

    @Override
    public boolean isEnableScreensho() {

        return SystemPropHelper.getInstance().isScreenshotEnable();
    }

    @Override
    public boolean setEnableScreensho(boolean enable) {
        return SystemPropHelper.getInstance().setScreenshotEnable(enable);
    }

    @Override
    public boolean isEnableWifi() {
        return SystemPropHelper.getInstance().isWifiEnable();
    }
}
