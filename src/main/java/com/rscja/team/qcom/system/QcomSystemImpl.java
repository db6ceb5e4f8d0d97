/*
 * Implements the device system interface by mapping each feature switch onto one of three
 * mechanisms. These are persistent system properties through the SystemPropHelper singleton,
 * Settings.System integers through the SettingsKeyHelper singleton, and package-restricted
 * broadcasts or service starts that let system apps apply the change. Getters only read the stored
 * value, while several setters write it and, before or after, notify the settings or system UI
 * package. The stored values live in the system rather than in this object, so every instance and
 * subclass sees the same state, using the context given to the constructor.
 */
package com.rscja.team.qcom.system;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.rscja.system.ISystemInterfaces;

import java.util.ArrayList;
import java.util.List;

public class QcomSystemImpl implements ISystemInterfaces {
    /**
     * Public and non-final because NavButtonSystemImpl sends its own broadcasts with it; a null
     * context makes every resolver, broadcast and service call here throw.
     */
    public Context context;

    public QcomSystemImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getSN() {
        return SystemPropHelper.getInstance().getSN();
    }

    @Override
    public boolean isEnable4G() {
        return SystemPropHelper.getInstance().isDataEnable();
    }

    @Override
    public boolean setEnable4G(boolean enable) {
        // Returns the property write's result, whether enabling or disabling.
        boolean dataEnable = SystemPropHelper.getInstance().setDataEnable(enable);

        // The action sent depends only on the requested state, not on whether the property write
        // succeeded.
        if(enable){
            sendPackageBroadcast("com.chengwei.DATA_ENABLE","com.android.settings");
        }else {
            sendPackageBroadcast("com.chengwei.DATA_DISABLE","com.android.settings");
        }
        return dataEnable;
    }

    @Override
    public boolean isEnableBlueth() {
        return SystemPropHelper.getInstance().isBluethEnable();
    }

    @Override
    public boolean setEnableBlueth(boolean enable) {
        // Like setEnable4G, this returns the property write's result. The broadcast is sent
        // whether or not that write succeeded.
        boolean bluethEnable=SystemPropHelper.getInstance().setBluethEnable(enable);

        if(enable){
            sendPackageBroadcast("com.chengwei.BT_ENABLE","com.android.settings");
        }else {
            sendPackageBroadcast("com.chengwei.BT_DISABLE","com.android.settings");
        }
        return bluethEnable;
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

    @Override
    public boolean setEnableNavigationBar(boolean enable) {

        // Unlike setEnable4G, the broadcast is sent before the property holds the new value, and
        // the value returned is the result of that later write.
        if(enable){
            sendPackageBroadcast("com.chengwei.NavBar_ENABLE","com.android.systemui");
        }else {
            sendPackageBroadcast("com.chengwei.NavBar_DISABLED","com.android.systemui");
        }

        return SystemPropHelper.getInstance().setNavBarShow(enable);
    }

    /**
     * 发送包名的广播
     */
    private void sendPackageBroadcast(String action, String packageName) {
        // Setting the package limits delivery to receivers in that one package; the intent carries
        // only the action, no extras.
        Intent intent = new Intent();
        intent.setPackage(packageName);
        intent.setAction(action);

        context.sendBroadcast(intent);
    }

    @Override
    public boolean isEnableHomeKey() {
        return SettingsKeyHelper.getInstance().isHomeKeyEnabled(context);
    }

    @Override
    public boolean setEnableHomeKey(boolean enable) {
        return SettingsKeyHelper.getInstance().setHomeKeyEnabled(context, enable);
    }

    @Override
    public boolean isEnableBackKey() {
        return SettingsKeyHelper.getInstance().isBackKeyEnabled(context);
    }

    @Override
    public boolean setEnableBackKey(boolean enable) {
        return SettingsKeyHelper.getInstance().setBackKeyEnabled(context, enable);
    }

    @Override
    public boolean isEnableRecentKey() {
        return SettingsKeyHelper.getInstance().isRecentKeyEnabled(context);
    }

    @Override
    public boolean setEnableRecentKey(boolean enable) {
        return SettingsKeyHelper.getInstance().setRecentKeyEnabled(context, enable);
    }

    @Override
    public boolean isEnableMenuKey() {
        return SettingsKeyHelper.getInstance().isMenuKeyEnabled(context);
    }

    @Override
    public boolean setEnableMenuKey(boolean enable) {
        return SettingsKeyHelper.getInstance().setMenuKeyEnabled(context, enable);
    }

    @Override
    public boolean isEnablePanelBar() {
        return SettingsKeyHelper.getInstance().isPanelBarEnabled(context);
    }

    @Override
    public boolean setEnablePanelBar(boolean enable) {
        return SettingsKeyHelper.getInstance().setPanelBarEnabled(context, enable);
    }

    @Override
    public void silentInstall(String apk) {
        // Asks a service in another package to install the APK at the given path. The boolean
        // install extra tells that service which job to do, and the method returns once the start
        // request is made, giving no result.
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", true);
        intent.putExtra("path", apk);
        intent.setPackage("com.example.reboot");
        context.startService(intent);
    }

    @Override
    public void silentUninstall(String packageName) {
        // Same action and target package as silentInstall, but install is false and the package
        // name travels in the pkg extra instead of path.
        Intent intent = new Intent("com.rscja.android.install");
        intent.putExtra("install", false);
        intent.putExtra("pkg", packageName);
        intent.setPackage("com.example.reboot");
        context.startService(intent);
    }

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

    @Override
    public boolean setEnableWifi(boolean enable) {

        // The property write's result is ignored and the return comes from
        // WifiManager.setWifiEnabled, so the property and the radio state can differ when only one
        // step succeeds.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if(enable){
            SystemPropHelper.getInstance().setWifiEnable(true);
            return wifi.setWifiEnabled(true);
        }else{
            SystemPropHelper.getInstance().setWifiEnable(false);
            return wifi.setWifiEnabled(false);
        }
    }

    @Override
    public List<String> getAppWhiteList() {
        Log.e("zzz", "SystemPropValues.getInstance().getBlackWhiteListState() = " + SystemPropHelper.getInstance().getWhiteAppMode());
        // The whitelist is queried only when the white-app mode parses to 1. Any other value
        // yields null rather than an empty list, including the 0 that getWhiteAppMode returns for
        // an unparsable property.
        if (SystemPropHelper.getInstance().getWhiteAppMode() == 1) {
            Uri WhitelistUri = Uri.parse("content://com.android.securitymanager.provider.secProvider/whitelist");
            Cursor cursor = null;
            List<String> result = new ArrayList<>();
            // A null cursor, or one with no rows, leaves result empty, so mode 1 with nothing
            // stored returns an empty list.
            cursor = context.getContentResolver().query(WhitelistUri, null, null, null,
                    null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    Log.e("zzz", " cursor.getCount() = " + cursor.getCount());
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws if the provider lacks the p_name or _check
                        // column, and that exception reaches the caller instead of a partial list.
                        String package_name = cursor.getString(cursor.getColumnIndexOrThrow("p_name"));
                        int type = cursor.getInt(cursor.getColumnIndexOrThrow("_check"));
                        Log.e("zzz", " package_name = " + package_name + "     type=" + type);
                        // Only rows whose _check is 1 are kept, in cursor order: rows (a, 1), (b,
                        // 0), (c, 1) give [a, c].
                        if (type == 1) {
                            result.add(package_name);
                        }
                    }
                }
            } finally {
                // Every cursor is closed here, an empty one or one whose row lacks a column too.
                if (cursor != null) {
                    cursor.close();
                }
            }

            return result;
        }
        return null;
    }


    @Override
    public void addLiveAPP(String[] packagename) {
        // The package names go in as one String array extra under packageName, delivered to a
        // single package; removeLiveAPP sends the same extra under a different action.
        Intent intent = new Intent("com.securitymanager.cw.ADD_LIVE_APP");
        intent.putExtra("packageName", packagename);
        intent.setPackage("com.android.securitymanager");
        context.sendBroadcast(intent);
    }

    @Override
    public void removeLiveAPP(String[] packagename) {
        Intent intent = new Intent("com.securitymanager.cw.REMOVE_LIVE_APP");
        intent.putExtra("packageName", packagename);
        intent.setPackage("com.android.securitymanager");
        context.sendBroadcast(intent);
    }

    @Override
    public void sendContentToCursor(String barCode) {
        // Null or empty input returns without any broadcast.
        if (barCode == null || barCode.length() == 0) {
            return;
        }

        // No package is set, so any receiver registered for this action gets the data; overwrite
        // is always false.
        Intent intent = new Intent();
        intent.setAction("com.rscja.android.DATA_RESULT");
        intent.putExtra("data", barCode);
        intent.putExtra("overwrite", false);
        context.sendBroadcast(intent);
    }

    @Override
    public void setSystemTime(long time) {
        // The time is passed through unchanged as a long extra, and its unit and range are left to
        // the receiver in the settings package.
        Intent intent = new Intent("android.settings.Cw.CHANGETIME");
        intent.putExtra("time", time);
        intent.setPackage("com.android.settings");
        context.sendBroadcast(intent);
    }
}
