/*
 * Singleton that reads and writes persist.sys switches through android.os.SystemProperties, a
 * hidden platform class reached by reflection. Each feature has a getter that compares the
 * property string with its enabled value and a setter that writes the string and reports whether
 * the reflective call ran without throwing. Most switches store 0 for enabled and 1 for disabled.
 * Screenshot stores 1 for enabled, and the whitelist mode is a plain integer.
 */
package com.rscja.team.mtk.system;

import android.util.Log;

import com.rscja.utility.StringUtility;

import java.lang.reflect.Method;

public class SystemPropUtils {

    /**
     * Created lazily by getInstance with no locking; the single shared instance holds only its tag
     * and constant strings.
     */
    public static SystemPropUtils instance;
    public String tag = "SystemPropUtils";

    /* 摄像头开关 值为 0 开启，值为 1 关闭 */
    public static final String cameraProp = "persist.sys.rscja.camera";
    /* data连接开关 值为 0 开启，值为 1 关闭 */
    public static final String dataEnableProp = "persist.sys.rscja.dataable";
    /* 蓝牙开关 值为 0 开启，值为 1 关闭 */
    public static final String bluetoothProp = "persist.sys.rscja.bt";
    /* wifi开关 值为 0 开启，值为 1 关闭 */
    public static final String wifiProp = "persist.sys.rscja.wifi";
    /* 黑白名单模式 值为 1 白名单 */
    public static final String whiteAppProp = "persist.sys.rscja.whiteapp";
    /* 系统设置按键 值为 0 启用，值为 1 禁用 */
    public static final String volumeSettingProp = "persist.sys.rscja.volsetting";
    /* 截屏 值为 1 启用，值为 0 禁用 */
    public static final String screenshotProp = "persist.sys.rscja.screenshot";
    /* 虚拟导航栏 */
    public static final String navBarShowProp = "persist.sys.rscja.nvbshow";
    //otg 值为 0 启用，值为 1 禁用
    public static final String otgProp = "persist.sys.rscja.otg";

    /* 序列号 */
    public static final String serialNoProp = "ro.serialno";


    /**
     * Compared with equals. An unset property does not match and reads as disabled, while the
     * fallback 0 from a failed read reads as enabled.
     */
    public final String enabledValue = "0";
    public final String disabledValue = "1";


    public static SystemPropUtils getInstance(){
        if(instance == null){
            instance = new SystemPropUtils();
        }
        return instance;
    }

    public String getSerialNo() {
        // Returns the fallback 0 if the reflective read fails.
        return getProperty(serialNoProp);
    }

    public boolean setCameraEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        // Returns false only when the reflective set throws; on success it returns true.
        return setProperty(cameraProp,value);
    }

    public boolean isCameraEnabled(){
        String value = getProperty(cameraProp);
        // Example: property 0 gives true, and 1 or an unset value gives false.
        return enabledValue.equals(value);
    }

    public boolean isDataEnabled(){
        String value = getProperty(dataEnableProp);
        return enabledValue.equals(value);
    }

    public boolean setDataEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return setProperty(dataEnableProp,value);
    }

    public boolean isBluetoothEnabled(){
        String value = getProperty(bluetoothProp);
        return enabledValue.equals(value);
    }

    public boolean setBluetoothEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return setProperty(bluetoothProp,value);
    }

    public boolean isWifiEnabled(){
        String value = getProperty(wifiProp);
        return enabledValue.equals(value);
    }

    public boolean setWifiEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return setProperty(wifiProp,value);
    }

    public boolean isSystemSettingButtonEnabled(){
        String value = getProperty(volumeSettingProp);
        return enabledValue.equals(value);
    }

    public boolean setSystemSettingButtonEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return setProperty(volumeSettingProp,value);
    }

    public boolean isScreenshotEnabled(){
        String value = getProperty(screenshotProp);
        // Inverted relative to the other switches: 1 means enabled, so the fallback 0 from a
        // failed read means disabled.
        return "1".equals(value);
    }

    public boolean setScreenshotEnabled(boolean enable){
        String value;
        if(enable){
            value = "1";
        }else {
            value = "0";
        }
        return setProperty(screenshotProp,value);
    }

    public boolean isOtgEnabled(){
        String value = getProperty(otgProp);
        return enabledValue.equals(value);
    }

    public boolean setOtgEnabled(boolean enable){
        String value;
        if(enable){
            value = enabledValue;
        }else {
            value = disabledValue;
        }
        return setProperty(otgProp,value);
    }

    /*
    * 获取黑白名单模式，1 为白名单
    * 值不是数字时返回 0
    * */
    public int getWhiteAppMode(){
        String value = getProperty(whiteAppProp);
        // Example: a property of 1 returns 1, the only mode in which getAppWhiteList queries the
        // whitelist provider.
        if(!StringUtility.isOctNumberRex(value))
            return 0;
        return Integer.parseInt(value);
    }

    /*
     * 设置黑白名单模式
     * */
    public boolean setWhiteAppMode(int mode){
        // Writes any int as its decimal string. Only 1 enables whitelist reads in
        // BaseSystemControl.
        return setProperty(whiteAppProp,String.valueOf(mode));
    }

    public final String getProperty(String property){
        try {
            // The class and method are looked up again on every call; nothing is cached.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is null.
            return (String) (get.invoke(null, property));
        } catch (Exception e) {
            // Any failure, including a missing class or method, yields 0, which most getters read
            // as enabled.
            return "0";
        }
    }

    public final boolean setProperty(String property,String value){
        boolean result = true;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method set = c.getMethod("set", String.class, String.class);
            // The Class object passed as receiver is ignored, because set is static.
            set.invoke(c, property, value);
        } catch (Exception e) {
            result = false;
            // The failure is logged under tag and reported as false; nothing is thrown to the
            // caller.
            Log.e(tag,"set prop==> e:"+e.toString());
        }
        return result;
    }

}
