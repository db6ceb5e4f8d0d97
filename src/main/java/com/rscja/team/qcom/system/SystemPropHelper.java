package com.rscja.team.qcom.system;

import android.util.Log;

import com.rscja.utility.StringUtility;

import java.lang.reflect.Method;

/**
 * Reads and writes persistent system properties by reflection on android.os.SystemProperties. Most
 * flags use an inverted encoding in which "0" means enabled and "1" means disabled.
 */
public class SystemPropHelper {

    public String tag = "SystemPropUtils";

    public static SystemPropHelper instance;

    /*static strings of system propName*/
    public static final String snProp = "persist.quectel.sn";
    public static final String dataEnableProp = "persist.sys.dataable";
    public static final String bluethProp = "persist.sys.blueth";
    public static final String cameraProp = "persist.sys.camera";
    public static final String otgEnableProp = "persist.sys.otgable";
    public static final String navBarShowProp = "persist.sys.nvbshow";
    public static final String screenshotProp = "persist.sys.screenshot";
    public static final String volumeSettingProp = "persist.sys.volsetting";
    public static final String whiteAppProp = "persist.sys.whiteapp";

    /**
     * For these properties enabled is "0" and disabled is "1". Any value other than "0" reads as
     * disabled.
     */
    public final String enabledValue = "0";
    public final String disabledValue = "1";

    public static final String wifiEnableProp = "persist.sys.wifiable";

    /**
     * Created on first call and kept in the static field after that.
     */
    public static SystemPropHelper getInstance() {
        if (instance == null) {
            instance = new SystemPropHelper();
        }
        return instance;
    }

    /**
     * enabled or disabled camera
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setCameraEnable(boolean enable) {
        return setSystemProp(cameraProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get whether the camera is enabled
     *
     * @return true if the camera is enable,false otherwise
     */
    public boolean isCameraEnable() {
        String value = getSystemProp(cameraProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled BT
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setBluethEnable(boolean enable) {
        return setSystemProp(bluethProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get whether the bluetooth is enabled
     *
     * @return true if the bluetooth is enable,false otherwise
     */
    public boolean isBluethEnable() {
        String value = getSystemProp(bluethProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled Data
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setDataEnable(boolean enable) {
        return setSystemProp(dataEnableProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get whether the Data is enabled
     *
     * @return true if the data is enable,false otherwise
     */
    public boolean isDataEnable() {
        String value = getSystemProp(dataEnableProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled OTG
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setOtgEnable(boolean enable) {
        return setSystemProp(otgEnableProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get whether the OTG is enabled
     *
     * @return true if the OTG is enable,false otherwise
     */
    public boolean isOtgEnable() {
        String value = getSystemProp(otgEnableProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled NavBar
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setNavBarShow(boolean enable) {
        return setSystemProp(navBarShowProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get whether the NavBar is enabled
     *
     * @return true if the NavBar is enable,false otherwise
     */
    public boolean isNavBarShow() {
        String value = getSystemProp(navBarShowProp);
        return enabledValue.equals(value);
    }

    /**
     * get whether the key event of Screenshot is enable
     *
     * @return true if screenshot enable,false otherwise
     */
    public boolean isScreenshotEnable() {
        String value = getSystemProp(screenshotProp);
        // Screenshot uses the opposite encoding from the other flags: "1" is enabled and "0" is
        // disabled. It must therefore not use enabledValue or disabledValue.
        return "1".equals(value);
    }

    /**
     * enabled or disabled key event of Screenshot
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setScreenshotEnable(boolean enable) {
        return setSystemProp(screenshotProp, enable ? "1" : "0");
    }

    /**
     * get whether the key event of System Setting is enable
     *
     * @return true if the setting button is enable,false otherwise
     */
    public boolean isVolSettingEnable() {
        String value = getSystemProp(volumeSettingProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled key event of System Setting
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setVolSettingEnable(boolean enable) {
        return setSystemProp(volumeSettingProp, enable ? enabledValue : disabledValue);
    }

    /**
     * get SN of the machine
     *
     * @return SN
     */
    public String getSN() {
        // Returned as read. If reflection fails, this is the fallback "0".
        return getSystemProp(snProp);
    }

    /**
     * get whether the WiFi is enabled
     *
     * @return true if the WiFi is enable,false otherwise
     */
    public boolean isWifiEnable() {
        String value = getSystemProp(wifiEnableProp);
        return enabledValue.equals(value);
    }

    /**
     * enabled or disabled WiFi
     *
     * @param enable true,enabled;false,disabled
     */
    public boolean setWifiEnable(boolean enable) {
        return setSystemProp(wifiEnableProp, enable ? enabledValue : disabledValue);
    }

    /**
     * 获取是否启用白名单模式
     */
    public int getWhiteAppMode() {
        int value = 0;
        String v = getSystemProp(whiteAppProp);
        // Any value that fails the numeric check leaves the mode at 0.
        if (StringUtility.isOctNumberRex(v)) {
            value = Integer.parseInt(v);
        }

        return value;
    }

    /**
     * 设置白名单
     */
    public boolean setWhiteApp(int value) {
        // Written as decimal text, so 1 becomes "1", which getWhiteAppMode reads back as 1.
        return setSystemProp(whiteAppProp, String.valueOf(value));
    }

    /**
     * get the value of system property.
     *
     * @param propName the given key of the system property.
     * @return the value of the system property.
     */
    public final String getSystemProp(String propName) {
        // Fallback when reflection fails. Because "0" equals enabledValue, a failed read makes
        // every inverted-encoded flag report enabled and makes screenshot report disabled.
        String s = "0";
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method mtd1 = clazz.getMethod("get", String.class);
            s = (String) mtd1.invoke(null, propName);
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * set a value of the system property.
     *
     * @param prop   the given key of the system property.
     * @param status the value of the system property.
     */
    public final boolean setSystemProp(String prop, String status) {
        // True means only that the call didn't throw, not that the new value took effect. Failures
        // are logged and return false.
        boolean flagSet = true;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method mtd1 = clazz.getMethod("set", String.class, String.class);
            // The method is static, so the first argument to invoke is ignored.
            mtd1.invoke(clazz, prop, status);
        } catch (Exception e) {
            Log.e(tag, "set prop==> e:" + e.toString());
            flagSet = false;
        }
        return flagSet;
    }
}
