/*
 * getModel turns the ro.cw.model property into a model code, and builderBDConfiguration pairs that
 * code with the receiver's port in a new instance. The getters only return what the builder
 * stored.
 */
package com.rscja.team.qcom;

import android.os.Build;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * The device's configuration, read from the ro.cw.model property ("platform.cpu.model").
 */
public class DeviceConfiguration_qcom {

    /**
     * Model, cpu and Android version, e.g. C66_SMD450_90 for "qcom.smd450.c66" on Android 9;
     * "" when the property is not set. Reads the property itself: CWDeviceInfo's constructor
     * calls this.
     */
    public static String getModel() {
        String cwModel = "";
        try {
            // SystemProperties is reached through reflection; any failure leaves cwModel as "".
            cwModel = (String) Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class)
                    .invoke(null, "ro.cw.model");
        } catch (Exception e) {
        }
        String[] fields = cwModel == null ? new String[0] : cwModel.split("\\.");
        // Fewer than three dot-separated fields, including an empty property, gives "". The first
        // field is not used.
        if (fields.length < 3) return "";
        // Only the major version is kept, and the trailing "0" is added after it: "10" gives
        // "100", and "12.1" gives "120".
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE.split("\\.")[0];
        return fields[2].toUpperCase() + "_" + fields[1].toUpperCase() + "_" + release + "0";
    }

    private String uart;
    private String deviceName;

    /** The BD (GNSS) receiver's port and the device name its power control takes. */
    public static DeviceConfiguration_qcom builderBDConfiguration() throws ConfigurationException {
        DeviceConfiguration_qcom configuration = new DeviceConfiguration_qcom();
        configuration.uart = "/dev/ttyHSL1"; // the GNSS receiver's serial port on qcom devices
        // The name comes from getModel, so it is "" when the property is missing.
        configuration.deviceName = getModel();
        return configuration;
    }

    public String getUart() {
        return uart;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
