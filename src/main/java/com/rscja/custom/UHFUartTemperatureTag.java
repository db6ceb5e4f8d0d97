/*
 * Runs a temperature-tag inventory on a UART UHF reader and decodes each reported tag into a
 * temperature. startTemperatureInventory checks the connection, installs UartInventoryCallback on
 * the base and hands the power unchanged to the base UHFInventoryTempTag. Each tag report goes
 * through that callback. It splits TID and user data, interpolates a temperature from calibration
 * fields in the TID and passes a UartTemperatureData to the callback given to setCallback.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.Locale;

public class UHFUartTemperatureTag extends RFIDWithUHFUART_qcom {
    public static volatile UHFUartTemperatureTag instance;
    public String logTag = "UHFUartTemperatureTag";
    public UHFUartTemperatureTag.InventoryTemperatureTagCallback callback = null;
    public UHFUartTemperatureTag.UartInventoryCallback inventoryCallback = new UHFUartTemperatureTag.UartInventoryCallback();

    public UHFUartTemperatureTag() throws ConfigurationException {
    }

    /**
     * A ConfigurationException from the constructor is printed and null is returned; instance
     * stays null, so the next call tries again. The volatile field makes the double-checked
     * creation publish a fully built object.
     */
    public static UHFUartTemperatureTag getInstance() {
        if (instance == null) {
            synchronized(UHFUartTemperatureTag.class) {
                if (instance == null) {
                    try {
                        instance = new UHFUartTemperatureTag();
                    } catch (ConfigurationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return instance;
    }

    @Override
    public synchronized boolean stopInventory() {
        return super.stopInventory();
    }

    public synchronized boolean startTemperatureInventory(int power) {
        LogUtility_qcom.myLogDebug(this.logTag, "inventoryTemperatureTag! power=" + power);

        // Only DISCONNECTED is rejected here, so any other status goes ahead; an inventory already
        // running makes this return false.
        if (this.getConnectStatus() == ConnectionStatus.DISCONNECTED) {
            return false;
        } else if (this.isInventorying()) {
            LogUtility_qcom.myLogErr(this.logTag, "正在盘点中!");
            return false;
        } else {
            // Installed on every start, replacing any inventory callback set on the base before.
            super.setInventoryCallback(this.inventoryCallback);
            // Power is passed unscaled, and the base call's result is returned as is.
            return super.UHFInventoryTempTag(power);
        }
    }

    public synchronized void setCallback(UHFUartTemperatureTag.InventoryTemperatureTagCallback callback) {
        this.callback = callback;
    }

    /**
     * Built for each report by UartInventoryCallback: readType is always 1 there, string fields
     * are hex, and temperature stays 0 unless the combined TID and user data is 28 characters.
     */
    public static class UartTemperatureData {
        public String epc;
        public String tidData;
        public String userData1;
        public String userData2;
        public String userData3;
        public float temperature;
        public String rssi;
        public int readType;

        public UartTemperatureData() {
        }

        public int getReadType() {
            return this.readType;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public void setReadType(int readType) {
            this.readType = readType;
        }

        public void setTidData(String tidData) {
            this.tidData = tidData;
        }

        public String getTidData() {
            return this.tidData;
        }

        public void setEpc(String epc) {
            this.epc = epc;
        }

        public String getEpc() {
            return this.epc;
        }

        public void setRssi(String rssi) {
            this.rssi = rssi;
        }

        public String getRssi() {
            return this.rssi;
        }

        public void setUserData2(String userData2) {
            this.userData2 = userData2;
        }

        public String getUserData2() {
            return this.userData2;
        }

        public void setUserData1(String userData1) {
            this.userData1 = userData1;
        }

        public String getUserData1() {
            return this.userData1;
        }

        public void setUserData3(String userData3) {
            this.userData3 = userData3;
        }

        public String getUserData3() {
            return this.userData3;
        }

        public float getTemperature() {
            return this.temperature;
        }
    }

    public interface InventoryTemperatureTagCallback {
        void callback(UHFUartTemperatureTag.UartTemperatureData data);
    }

    public class UartInventoryCallback implements IUHFInventoryCallback {
        public UartInventoryCallback() {
        }

        @Override
        public void callback(UHFTAGInfo info) {
            // There is no try/catch here, so a parse error or an exception from the callback
            // reaches whatever invokes this callback. The callback is read once, so a concurrent
            // setCallback(null) cannot clear it between the check and the call.
            UHFUartTemperatureTag.InventoryTemperatureTagCallback callback = UHFUartTemperatureTag.this.callback;
            if (callback != null) {
                UHFUartTemperatureTag.UartTemperatureData tagTemperatureData = new UHFUartTemperatureTag.UartTemperatureData();
                tagTemperatureData.readType = 1;
                tagTemperatureData.epc = info.getEPC();
                tagTemperatureData.rssi = info.getRssi();
                // A null TID or user part becomes the text "null" in the concatenation and fails
                // the length test. Any length other than 28 reaches the callback with only epc,
                // rssi and readType set.
                String id = info.getTid() + info.getUser();
                if (id.length() == 28) {
                    tagTemperatureData.tidData = id.substring(0, 16);
                    tagTemperatureData.userData1 = id.substring(16, 20);
                    tagTemperatureData.userData2 = id.substring(20, 24);
                    tagTemperatureData.userData3 = id.substring(24, 28);
                    // Calibration values are packed into TID bytes 2..7; the sensor code in user data is interpolated against them
                    byte[] btTidData = StringUtility.hexString2Bytes(tagTemperatureData.tidData);
                    // Byte 2 lands in bits 40..47 of this 48-bit value; a0 is bits 36..47, a1 bits
                    // 25..35, temp_base bits 13..24 and t1 bits 2..12.
                    long ll2 = 0L | (long)(btTidData[2] & 255) << 40 | (long)(btTidData[3] & 255) << 32 | (long)(btTidData[4] & 255) << 24 | (long)(btTidData[5] & 255) << 16 | (long)(btTidData[6] & 255) << 8 | (long)((btTidData[7]) & 255);
                    int ll_a0 = (int)(ll2 >> 36 & 4095L);
                    int ll_a1 = (int)(ll2 >> 25 & 2047L);
                    int ll_t1 = (int)(ll2 >> 2 & 2047L);
                    int ll_temp_base = (int)(ll2 >> 13 & 4095L);
                    byte[] btUserData3 = StringUtility.hexString2Bytes(tagTemperatureData.userData3);
                    // Sensor code: the first two bytes of the third user word, read big-endian.
                    int ul_val = ((btUserData3[0] & 255) << 8) | (btUserData3[1] & 255);

                    // With no zero check, temp_base equal to a0 makes the float division give an
                    // infinite or NaN value, which is formatted, parsed back and delivered like
                    // any other. Otherwise this is a linear interpolation: a0 = 1000, temp_base =
                    // 2000, a1 = 1000, t1 = 1500 and code 1500 give 45.0.
                    float temperature = (ll_a1 + (float)(ll_t1 - ll_a1) / (ll_temp_base - ll_a0) * (ul_val - ll_a0) - 800.0F) / 10.0F;
                    tagTemperatureData.temperature = Float.valueOf(String.format(Locale.US, "%.2f", temperature));
                }

                callback.callback(tagTemperatureData);
            }
        }
    }
}
