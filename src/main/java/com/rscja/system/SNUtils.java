/*
 * Each identity item has its own platform call, and nothing is cached: every call asks the system
 * service again. The serial number alone depends on the device team.
 */
package com.rscja.system;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.rscja.CWDeviceInfo;
import com.rscja.team.mtk.system.BaseSystemControl;
import com.rscja.team.qcom.system.QcomSystemImpl;

/**
 * Reads the device's identity from the platform: the serial number where the platform's system
 * interface keeps it, the IMEIs from telephony, the MACs from the Bluetooth and Wi-Fi services.
 */
class SNUtils {

    String getSerialNum(Context context) {
        // A new system object is built on every call, chosen by team exactly as ScannerUtility
        // chooses the scanner.
        ISystemInterfaces system = CWDeviceInfo.getDeviceInfo().getTeam() == CWDeviceInfo.TEAM_MTK
                ? new BaseSystemControl(context) : new QcomSystemImpl(context);
        return system.getSN();
    }

    String getBluetoothAddress(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Null on a device with no Bluetooth adapter.
        return adapter == null ? null : adapter.getAddress();
    }

    String getwifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Assumes the Wi-Fi service is present; the result is whatever the platform reports for
        // the connection.
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Returns the IMEI of slot 0 and writes the one of slot 1 into out[0]. Without the phone-state
     * permission both stay null.
     */
    String getImei(String[] out, Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Slot 1 is written before slot 0 is read, so if reading slot 0 throws, out[0] keeps
            // slot 1's IMEI while null is returned.
            out[0] = telephony.getImei(1);
            return telephony.getImei(0);
        } catch (SecurityException e) {
            return null;
        }
    }
}
