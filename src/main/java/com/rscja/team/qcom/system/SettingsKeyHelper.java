/*
 * Reads and writes five on/off switches as integers in Settings.System, one key per switch,
 * through a shared instance created lazily. Each getter passes enabledInt as the default, so a
 * missing key reads as enabled, and reports enabled only when the stored value is exactly 1. Each
 * setter stores 1 or 0 and returns what Settings.System.putInt reports. Here 1 means enabled,
 * whereas SystemPropHelper stores "0" for enabled in most of its properties.
 */
package com.rscja.team.qcom.system;

import android.content.Context;
import android.provider.Settings;

public class SettingsKeyHelper {

    /**
     * Changing a name points the helper at a different Settings key, and a key never written reads
     * as enabled through the default.
     */
    public final String homeKeyName = "pwm_home";
    public final String menuKeyName = "pwm_menu";
    public final String panelBarStatusName = "PANEL_BAR_STATUS";
    public final String backKeyName = "NV_BACK";
    public final String recentKeyName = "NV_RECENT";


    /**
     * A getter returns false for any stored value other than 1, for example 2, not only for 0.
     */
    public final int enabledInt = 1;
    public final int disabledInt = 0;

    public static SettingsKeyHelper instance;

    /**
     * The instance is created on the first call and reused afterwards. Because the constructor is
     * public, separate instances can also exist, though they hold only constants.
     */
    public static SettingsKeyHelper getInstance() {
        if (instance == null) {
            instance = new SettingsKeyHelper();
        }
        return instance;
    }

    public SettingsKeyHelper() {

    }

    public boolean isHomeKeyEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), homeKeyName, enabledInt);
        return enabledInt == value;
    }

    public boolean setHomeKeyEnabled(Context context, boolean enable) {
        int value = enable ? enabledInt : disabledInt;
        return Settings.System.putInt(context.getContentResolver(), homeKeyName, value);
    }

    public boolean isMenuKeyEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), menuKeyName, enabledInt);
        return enabledInt == value;
    }

    public boolean setMenuKeyEnabled(Context context, boolean enable) {
        int value = enable ? enabledInt : disabledInt;
        return Settings.System.putInt(context.getContentResolver(), menuKeyName, value);
    }

    public boolean isPanelBarEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), panelBarStatusName, enabledInt);
        return enabledInt == value;
    }

    public boolean setPanelBarEnabled(Context context, boolean enable) {
        int value = enable ? enabledInt : disabledInt;
        return Settings.System.putInt(context.getContentResolver(), panelBarStatusName, value);
    }

    public boolean isBackKeyEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), backKeyName, enabledInt);
        return enabledInt == value;
    }

    public boolean setBackKeyEnabled(Context context, boolean enable) {
        int value = enable ? enabledInt : disabledInt;
        return Settings.System.putInt(context.getContentResolver(), backKeyName, value);
    }

    public boolean isRecentKeyEnabled(Context context) {
        int value = Settings.System.getInt(context.getContentResolver(), recentKeyName, enabledInt);
        return enabledInt == value;
    }

    public boolean setRecentKeyEnabled(Context context, boolean enable) {
        int value = enable ? enabledInt : disabledInt;
        return Settings.System.putInt(context.getContentResolver(), recentKeyName, value);
    }

}
