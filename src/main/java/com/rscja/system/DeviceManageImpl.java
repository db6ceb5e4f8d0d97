/*
 * Converts device-policy requests into command texts and hands each to the inherited
 * sendCdmBroadcast with the stored context. These requests cover disabling keys and radios,
 * reboot, volume, and system properties, and those methods return nothing and read no reply.
 * getDeviceInfo is the exception: it sends nothing and instead gathers a serial number, Bluetooth
 * and Wi-Fi addresses, and two IMEI values through SNUtils into a DeviceInfo. setVolume is the
 * only method here that checks its arguments before sending. getInstance creates one instance per
 * process lazily.
 */
package com.rscja.system;

import android.content.Context;

import com.rscja.deviceapi.CommandBuilder;
import com.rscja.deviceapi.MessageFormatter;

class DeviceManageImpl extends DeviceManage {
    private String TAG = "DeviceManageImpl";
    private static volatile DeviceManageImpl instance;

    private DeviceManageImpl(Context context) {
        super(context);
    }

    @Override
    public void disableAdb(boolean disable) {
        String command = BooleanCommandFormatter.format("disableAdb(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableAppSwitchKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableAppSwitchKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableBackKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableBackKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableBluetooth(boolean disable) {
        String command = BooleanCommandFormatter.format("disableBluetooth(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableCamera(int state) {
        // Unlike the other disable methods, this one takes an int state that is written bare, so a
        // state of 2 sends disableCamera(2).
        String command = "disableCamera(" + state + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableDial(boolean disable) {
        String command = BooleanCommandFormatter.format("disableDial(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableEnterKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableEnterKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableGps(boolean disable) {
        String command = BooleanCommandFormatter.format("disableGps(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableHomeKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableHomeKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableMenuKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableMenuKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableMobileData(boolean disable) {
        String command = BooleanCommandFormatter.format("disableMobileData(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableNfc(boolean disable) {
        String command = BooleanCommandFormatter.format("disableNfc(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableSettingKey(boolean disable) {
        String command = BooleanCommandFormatter.format("disableSettingKey(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableSms(boolean disable) {
        String command = BooleanCommandFormatter.format("disableSms(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableSoftKeyboard(boolean disable) {
        String command = BooleanCommandFormatter.format("disableSoftKeyboard(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableStatusBar(boolean disable) {
        String command = BooleanCommandFormatter.format("disableStatusBar(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableSystemNotification(boolean disable) {
        String command = BooleanCommandFormatter.format("disableSystemNotification(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableUsbData(boolean disable) {
        String command = BooleanCommandFormatter.format("disableUsbData(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void disableWifi(boolean disable) {
        String command = BooleanCommandFormatter.format("disableWifi(", disable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void enableScanKeyWakeup(boolean enable) {
        String command = BooleanCommandFormatter.format("enableScanKeyWakeup(", enable, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void factoryReset() {
        String command = "factoryReset()";
        sendCdmBroadcast(context, command);
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        // A new SNUtils is created on every call, so nothing from an earlier call is reused by
        // this method.
        SNUtils snUtils = new SNUtils();
        String sn = snUtils.getSerialNum(context);
        String mac = snUtils.getBluetoothAddress(context);
        String wifiMac = snUtils.getwifiMacAddress(context);
        // A one-element array serves as an out parameter. The return value of getImei becomes
        // imei1, and whatever it leaves in imeis[0] becomes imei2. The slot starts as null, so
        // imei2 stays null if getImei stores nothing there.
        String[] imeis = new String[1];
        String imei1 = snUtils.getImei(imeis, context);
        String imei2 = imeis[0];
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        // Values are passed to the builder unchanged, including any nulls returned by SNUtils.
        builder.setSn(sn).setImei(imei1).setImei2(imei2).setBluetoothMac(mac).setWifiMac(wifiMac);
        return builder.build();
    }

    @Override
    public void hideNavigationBar(boolean hide) {
        String command = BooleanCommandFormatter.format("hideNavigationBar(", hide, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void reboot() {
        String command = "reboot()";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void restrictSystemSettings(boolean restrict) {
        String command = BooleanCommandFormatter.format("restrictSystemSettings(", restrict, ")");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setAndroidProperty(String key, String value) {
        // key and value are both placed between single quotes with no other change, so ("k", "v")
        // sends setAndroidProperty('k','v').
        String command = "setAndroidProperty('" + key + "','" + value + "')";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setAndroidSetting(int type, String key, String value) {
        // Only the prefix up to the opening quote of the value is built here; CommandBuilder.build
        // receives it together with value and the closing "')".
        StringBuilder builder = new StringBuilder("setAndroidSetting(");
        builder.append(type).append(",'");
        builder.append(key).append("','");
        sendCdmBroadcast(context, CommandBuilder.build(builder, value, "')"));

    }

    @Override
    public void setBrand(String value) {
        String command = CommandFormatter.format("setBrand('", value, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setManufacture(String value) {
        String command = CommandFormatter.format("setManufacture('", value, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setModel(String value) {
        String command = CommandFormatter.format("setModel('", value, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setNotificationWhiteList(String packageNames) {
        String command = CommandFormatter.format("setNotificationWhiteList('", packageNames, "')");
        sendCdmBroadcast(context, command);
    }

    @Override
    public void setVolume(int type, int volume) {
        // types outside 0-3 are ignored; 0 and 2 accept 0-15, 1 accepts 1-7, 3 accepts 1-15
        if (type < 0 || type > 3) {
            return;
        }
        // Example: type 1 with volume 0 fails the 1-7 check and throws IllegalArgumentException
        // before anything is sent. Type 2 with volume 15 passes and sends setVolume(2,15).
        switch (type) {
            case 0:
            case 2:
                if (volume < 0 || volume > 15) {
                    throw new IllegalArgumentException(MessageFormatter.format("Invalid volume value: ", volume));
                }
                break;
            case 1:
                if (volume < 1 || volume > 7) {
                    throw new IllegalArgumentException(MessageFormatter.format("Invalid volume value: ", volume));
                }
                break;
            // Because this is the last case, control leaves the switch without a break; a case
            // added below it would need one after this check.
            case 3:
                if (volume < 1 || volume > 15) {
                    throw new IllegalArgumentException(MessageFormatter.format("Invalid volume value: ", volume));
                }
        }
        // This line is reached only when the type is 0-3 and its range check passed.
        String command = "setVolume(" + type + "," + volume + ")";
        sendCdmBroadcast(context, command);
    }

    @Override
    public void shutdown() {
        String command = "shutdown()";
        sendCdmBroadcast(context, command);
    }

    /**
     * Double-checked locking creates the object once. The context from the first call is kept, and
     * later contexts are ignored.
     */
    static DeviceManageImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceManageImpl.class) {
                if (instance == null) {
                    instance = new DeviceManageImpl(context);
                }
            }
        }
        return instance;
    }

}
