/*
 * Implements the device-control interface for one Context by handing each call to one of three
 * mechanisms: system properties through the SystemPropUtils singleton, Settings entries through
 * the KeySettingsUtils singleton, or intents that system components act on. Getters only read
 * stored switches. The data and Bluetooth setters write the property and then notify the settings
 * app. The Wi-Fi, navigation bar and OTG setters only send intents and report true. The stored
 * context is the only state, and it must be non-null before any method that uses it runs.
 */
package com.rscja.team.mtk.system;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.rscja.system.ISystemInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * Non-final with public helpers, so a subclass can override single switches and still reuse
 * sendBroadcastAction and sendPackageAction.
 */
public class BaseSystemControl implements ISystemInterfaces {

    /**
     * Every broadcast, service start and settings lookup goes through this context. It is public
     * and mutable, so replacing it redirects all later calls.
     */
    public Context context;

    public BaseSystemControl(Context context) {
        this.context = context;
    }

    /**
     * Implicit broadcast carrying only an action, so every receiver registered for that action
     * gets it; setEnableNavigationBar and setEnableOtg use it.
     */
    public final void sendBroadcastAction(String action){
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    @Override
    public List<String> getAppWhiteList() {
        Log.e("zzz","SystemPropValues.getInstance().getBlackWhiteListState() = "+SystemPropUtils.getInstance().getWhiteAppMode());
        // Only whitelist mode 1 reads the provider. Any other mode, including 0 when the property
        // is unreadable, returns null rather than an empty list, so callers must handle null.
        if(SystemPropUtils.getInstance().getWhiteAppMode() != 1){
            return null;
        }
        // ContentResolver.query returns null when no provider answers this URI; in that case the
        // method returns an empty list.
        Uri uri = Uri.parse("content://com.android.securitymanager.provider.secProvider/whitelist");
        ArrayList<String> whiteList = new ArrayList<>();

        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        if(c != null){
            try {
                // An empty cursor skips the loop and leaves the list empty; the finally block
                // closes the cursor either way.
                if(c.getCount() > 0){
                    Log.e("zzz"," cursor.getCount() = "+c.getCount());
                    while (c.moveToNext()){
                        String package_name = c.getString(c.getColumnIndexOrThrow("p_name"));
                        // 1 表示白名单
                        int type = c.getInt(c.getColumnIndexOrThrow("_check"));
                        Log.e("zzz"," package_name = "+package_name + "     type="+type);
                        // Only rows whose _check column is 1 are kept. If the provider lacks the
                        // p_name or _check column, getColumnIndexOrThrow throws
                        // IllegalArgumentException, and the cursor is still closed.
                        if(type == 1)
                            whiteList.add(package_name);
                    }
                }
            } finally {
                c.close();
            }
        }
        // Example: rows (a,1), (b,0), (c,1) give [a, c] in cursor order, and a package listed
        // twice with 1 appears twice.
        return whiteList;
    }

    @Override
    public String getSN() {
        // Reads the global setting named Serial, which is null if that key was never written; the
        // ro.serialno property from SystemPropUtils.getSerialNo is not consulted.
        return Settings.Global.getString(context.getContentResolver(), "Serial");
    }

    /**
     * Does nothing with the packages array; removeLiveAPP below does the same.
     */
    @Override
    public void addLiveAPP(String[] packages) {

    }

    @Override
    public void removeLiveAPP(String[] packages) {

    }

    @Override
    public boolean isEnable4G() {
        // True only when the data property equals the enabled string; SystemPropUtils stores 0 for
        // on.
        return SystemPropUtils.getInstance().isDataEnabled();
    }

    @Override
    public boolean isEnableBackKey() {
        // The key getters read Settings.Secure and treat a missing entry as enabled.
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
        return KeySettingsUtils.getInstance().isHomeKeyEnabled(context);
    }

    @Override
    public boolean isEnableMenuKey() {
        return KeySettingsUtils.getInstance().isMenuKeyEnabled(context);
    }

    @Override
    public boolean isEnableNavigationBar() {
        // Reads the Global setting, which setEnableNavigationBar in this class never writes; that
        // setter only broadcasts.
        return KeySettingsUtils.getInstance().isNavigationBarEnabled(context);
    }

    @Override
    public boolean isEnableOtg() {
        // Reads the Secure OTG key, which setEnableOtg in this class never writes; that setter
        // only broadcasts.
        return KeySettingsUtils.getInstance().isOtgEnabled(context);
    }

    @Override
    public boolean isEnablePanelBar() {
        return KeySettingsUtils.getInstance().isStatusBarEnabled(context);
    }

    @Override
    public boolean isEnableRecentKey() {
        return KeySettingsUtils.getInstance().isRecentKeyEnabled(context);
    }

    @Override
    public boolean isEnableScreensho() {
        // Reads the screenshot system property, where 1 means enabled, not the Secure screenshot
        // key in KeySettingsUtils.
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
    public void sendContentToCursor(String data) {
        // Null or empty data sends nothing.
        if(data == null || data.length() == 0)
            return;
        Intent intentbar = new Intent();
        // Implicit broadcast carrying the text under the extra data and the boolean overwrite set
        // to false; any receiver registered for the action gets it.
        intentbar.setAction("com.rscja.android.DATA_RESULT");
        intentbar.putExtra("data", data);
        intentbar.putExtra("overwrite", false);
        intentbar.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intentbar);
    }

    @Override
    public boolean setEnable4G(boolean enable) {
        // The property is written before the settings app is notified. The return value is the
        // write result.
        boolean result = SystemPropUtils.getInstance().setDataEnabled(enable);

        if(enable){
            // Scoped to the settings package, so only receivers in that app see the notice.
            sendPackageAction("com.chengwei.DATA_ENABLE","com.android.settings");
        }else {
            sendPackageAction("com.chengwei.DATA_DISABLE","com.android.settings");
        }
        return result;
    }

    @Override
    public boolean setEnableBackKey(boolean enable) {
        return KeySettingsUtils.getInstance().setBackKeyEnabled(context,enable);
    }

    @Override
    public boolean setEnableBlueth(boolean enable) {
        // Same order as setEnable4G. The result reflects only the property write, because
        // sendBroadcast gives no delivery status.
        boolean result = SystemPropUtils.getInstance().setBluetoothEnabled(enable);
        if(enable){
            sendPackageAction("com.chengwei.BT_ENABLE","com.android.settings");
        }else {
            sendPackageAction("com.chengwei.BT_DISABLE","com.android.settings");
        }
        return result;
    }

    @Override
    public boolean setEnableCamera(boolean enable) {
        // Property write only; no broadcast follows.
        return SystemPropUtils.getInstance().setCameraEnabled(enable);
    }

    @Override
    public boolean setEnableHomeKey(boolean enable) {
        return KeySettingsUtils.getInstance().setHomeKeyEnabled(context,enable);
    }

    @Override
    public boolean setEnableMenuKey(boolean enable) {
        return KeySettingsUtils.getInstance().setMenuKeyEnabled(context,enable);
    }

    @Override
    public boolean setEnableNavigationBar(boolean enable) {
        if(enable){
            sendBroadcastAction("android.intent.action.NavBar_ENABLE");
        }else {
            sendBroadcastAction("android.intent.action.NavBar_DISABLED");
        }
        // Always true, because nothing reports whether the broadcast was handled.
        return true;
    }

    @Override
    public boolean setEnableOtg(boolean enable) {
        if(enable){
            sendBroadcastAction("android.intent.action.OTG_ENABLE");
        }else {
            sendBroadcastAction("android.intent.action.OTG_DISABLED");
        }
        return true;
    }

    @Override
    public boolean setEnablePanelBar(boolean enable) {
        return KeySettingsUtils.getInstance().setStatusBarEnabled(context,enable);
    }

    @Override
    public boolean setEnableRecentKey(boolean enable) {
        return KeySettingsUtils.getInstance().setRecentKeyEnabled(context,enable);
    }

    @Override
    public boolean setEnableScreensho(boolean enable) {
        return SystemPropUtils.getInstance().setScreenshotEnabled(enable);
    }

    @Override
    public boolean setEnableSystemSettingButton(boolean enable) {
        return SystemPropUtils.getInstance().setSystemSettingButtonEnabled(enable);
    }

    @Override
    public boolean setEnableWifi(boolean enable) {
        // Unlike 4G and Bluetooth, no Wi-Fi property is written here. Only the settings app is
        // told, and the result is always true.
        if(enable){
            sendPackageAction("com.chengwei.WIFI_ENABLE","com.android.settings");
        }else {
            sendPackageAction("com.chengwei.WIFI_DISABLE","com.android.settings");
        }
        return true;
    }

    @Override
    public void setSystemTime(long time) {
        // The time goes as the long extra time to the settings package. Nothing here checks it, so
        // zero or negative values are sent as they are.
        Intent intent = new Intent("com.chengwei.CHANGETIME");
        intent.putExtra("time", time);
        intent.setPackage("com.android.settings");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.sendBroadcast(intent);
    }

    @Override
    public void silentInstall(String apk) {
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", true);
        intent.putExtra("path", apk);
        // API levels above 26 (O) target one installer package and 26 or lower target the other.
        // For example, SDK_INT 26 takes the else branch and 28 takes this one.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setPackage("com.rscja.reboot");
        }else {
            intent.setPackage("com.example.reboot");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started as a service, so the target package must offer a service for this action. From
        // API 26, startService can throw IllegalStateException when the caller is in the
        // background.
        context.startService(intent);
    }

    @Override
    public void silentUninstall(String packageName) {
        Intent intent = new Intent("com.rscja.android.install");
        // Same action as silentInstall, told apart by install set to false, with the package name
        // under pkg instead of a path.
        intent.putExtra("install", false);
        intent.putExtra("pkg", packageName);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            intent.setPackage("com.rscja.reboot");
        }else {
            intent.setPackage("com.example.reboot");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    /**
     * setPackage limits delivery to receivers in that package; unlike sendBroadcastAction, no flag
     * is added.
     */
    public final void sendPackageAction(String action, String packageName) {
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(action);
        context.sendBroadcast(intent);
    }
}
