/*
 * A value object with getters only; its fields are filled through Builder. Fields the builder
 * never set stay null.
 */
package com.rscja.system;

/**
 * 设备信息：SN、IMEI 1 和 2、蓝牙 MAC、WiFi MAC
 */
public class DeviceInfo {
    private String sn;
    private String imei;
    private String imei2;
    private String bluetoothMac;
    private String wifiMac;

    public String getSn() {
        return sn;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public static class Builder {
        /**
         * One instance for the whole builder: build returns that same object, so a setter called
         * after build changes the DeviceInfo already handed out, and two build calls return the
         * same object.
         */
        private final DeviceInfo info = new DeviceInfo();

        public Builder setSn(String sn) {
            info.sn = sn;
            return this;
        }

        public Builder setImei(String imei) {
            info.imei = imei;
            return this;
        }

        public Builder setImei2(String imei2) {
            info.imei2 = imei2;
            return this;
        }

        public Builder setBluetoothMac(String bluetoothMac) {
            info.bluetoothMac = bluetoothMac;
            return this;
        }

        public Builder setWifiMac(String wifiMac) {
            info.wifiMac = wifiMac;
            return this;
        }

        public DeviceInfo build() {
            return info;
        }
    }
}
