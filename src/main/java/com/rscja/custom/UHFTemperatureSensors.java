/*
 * Turns UHF tag reads from the base MTK device API into sensor readings decoded from each tag's
 * TID. A single read goes through inventorySingleTemperatureTag2. A continuous inventory installs
 * an internal callback on the base; that callback runs parseTemperature on every tag and forwards
 * non-null results to the callback given to setCallback. The inherited inventorySingleTag and
 * setInventoryCallback are overridden to throw, so callers must use these paths. The mode setters
 * store the configured TID length in the inherited TidLength, and only when the device accepts the
 * mode.
 */
package com.rscja.custom;

import android.util.Log;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.team.mtk.deviceapi.BaseDeviceAPI_mtk;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UHFTemperatureSensors extends BaseDeviceAPI_mtk {
    public static UHFTemperatureSensors instance;
    /**
     * Read afresh for every tag by the wrapper installed in startInventoryTag; while it is null,
     * tags are read but discarded.
     */
    public UHFTemperatureSensors.IUHFInventoryTemperatureTagCallback callback;

    public UHFTemperatureSensors() throws ConfigurationException {
    }

    /**
     * The whole method is synchronized on the class, so concurrent first calls create one
     * instance. A ConfigurationException from the constructor reaches the caller and leaves
     * instance null.
     */
    public static synchronized UHFTemperatureSensors getInstance() throws ConfigurationException {
        if (instance == null) {
            synchronized (UHFTemperatureSensors.class) {
                if (instance == null) {
                    instance = new UHFTemperatureSensors();
                }
            }
        }

        return instance;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        throw new UnsupportedOperationException("Please use inventorySingleTemperatureTag()!");
    }

    /**
     * Calls the base read directly because this class's own inventorySingleTag throws; a null tag
     * info yields null.
     */
    public UHFTemperatureSensors.SensorTemperatureData inventorySingleTemperatureTag2() {
        UHFTAGInfo uhfTagInfo = super.inventorySingleTag();
        return this.parseTemperature(uhfTagInfo);
    }

    public boolean setEpcUserMode() {
        // A device return of 0 means the mode was accepted and the TID length becomes 5; any other
        // code is logged and TidLength keeps its value.
        int ret = getDeviceAPI().UHFSetEPCUserMode((char) 14, 0, 0, 0, 0);
        if (ret == 0) {
            TidLength = 5;
            return true;
        } else {
            Log.e("DeviceAPI", "setEPCUSERMode() err :" + ret);
            return false;
        }
    }

    @Override
    public boolean setEPCAndTIDMode() {
        // TidLength becomes 6 only when the base call succeeds; a rejected mode keeps the length.
        boolean result = super.setEPCAndTIDMode();
        if (result) {
            TidLength = 6;
        }

        return result;
    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddr, int wordCnt) {
        // Same rule as setEPCAndTIDMode: the base result is returned unchanged and only a success
        // sets the TID length to 6.
        boolean flag = super.setEPCAndTIDUserMode(startAddr, wordCnt);
        if (flag) {
            TidLength = 6;
        }

        return flag;
    }

    public void setCallback(UHFTemperatureSensors.IUHFInventoryTemperatureTagCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback mCallback) {
        throw new UnsupportedOperationException("Please use setInventoryCallback(com.rscja.custom.UHFTemperatureSensors.IUHFInventoryTemperatureTagCallback inventoryCallback)");
    }

    @Override
    public boolean startInventoryTag() {
        // A new wrapper replaces the base inventory callback on every start, before the base
        // inventory begins, so the first tags are already parsed. It looks up this.callback for
        // each tag, so setCallback takes effect during a running inventory.
        super.setInventoryCallback(new IUHFInventoryCallback() {
            @Override
            public void callback(UHFTAGInfo uhftagInfo) {
                UHFTemperatureSensors.IUHFInventoryTemperatureTagCallback callback = UHFTemperatureSensors.this.callback;
                if (callback != null) {
                    UHFTemperatureSensors.SensorTemperatureData sensorTemperatureData = UHFTemperatureSensors.this.parseTemperature(uhftagInfo);
                    if (sensorTemperatureData != null) {
                        callback.callback(sensorTemperatureData);
                    }
                }

            }
        });
        return super.startInventoryTag();
    }

    @Override
    public synchronized boolean stopInventory() {
        return super.stopInventory();
    }

    // The 20-char TID carries little-endian words: ambient temperature, contact resistance and pressure.
    public final synchronized UHFTemperatureSensors.SensorTemperatureData parseTemperature(UHFTAGInfo uhfTagInfo) {
        // A TID that is missing or not exactly 20 hex characters gives a result holding only the
        // tag info, with all three readings left at 0.
        if (uhfTagInfo == null) {
            return null;
        } else {
            SensorTemperatureData sensorTemperatureData = new SensorTemperatureData();
            if (uhfTagInfo.getTid() != null && uhfTagInfo.getTid().length() == 20) {
                sensorTemperatureData.setTagInfo(uhfTagInfo);
                String realTid = uhfTagInfo.getTid();
                // Each word is stored low byte first, so the byte pairs are swapped: TID chars
                // 4..7 "3409" become "0934" = 2356, which divided by 100 gives 23.56. Locale.US
                // keeps a dot as the decimal point so Float.valueOf can parse the two-decimal
                // string back.
                String hexAmbientTemperature = realTid.substring(6, 8) + realTid.substring(4, 6);
                sensorTemperatureData.setTemperature(Float.valueOf(String.format(Locale.US, "%.2f", (float) Integer.parseInt(hexAmbientTemperature, 16) / 100.0F)));
                String hexContactResistance = realTid.substring(10, 12) + realTid.substring(8, 10);
                sensorTemperatureData.setResistanceTemperature(this.resistanceToTemperature(Integer.parseInt(hexContactResistance, 16)));
                String hexPressure = realTid.substring(14, 16) + realTid.substring(12, 14);
                sensorTemperatureData.setPressure(Integer.parseInt(hexPressure, 16));
                // The TID is cleared on the same UHFTAGInfo object the result holds, so the
                // result's tag info no longer carries the TID.
                uhfTagInfo.setTidBytes(null);
                uhfTagInfo.setTid(null);
                Log.d("DeviceAPI", "hexAmbientTemperature=" + hexAmbientTemperature + " ambientTemperature=" + sensorTemperatureData.getTemperature() + "  hexContactResistance=" + hexContactResistance + "  temperatureByContactResistance=" + sensorTemperatureData.getResistanceTemperature() + "  hexPressure=" + hexPressure + "  pressure=" + sensorTemperatureData.getPressure());
                return sensorTemperatureData;
            } else {
                sensorTemperatureData.setTagInfo(uhfTagInfo);
                return sensorTemperatureData;
            }
        }
    }

    // Thermistor beta equation: B = 3428, 10000 at 25 degrees Celsius.
    public final float resistanceToTemperature(int resistance) {
        double B = 3428.0D;
        double R0 = 10000.0D;
        double T0_C = 25.0D;
        // value1 equals ln(R/R0) + B/T0 with T0 in kelvin, so resultK = 1 / (1/T0 + ln(R/R0)/B).
        // For R = 10000 the log term is 0, resultK is 298.15 and the result 25.0; for R = 0 the
        // log is negative infinity and the result is about -273.15.
        double value1 = Math.log((double) resistance / (R0 * Math.exp(-B / (T0_C + 273.15D))));
        double value2 = 273.15F;
        double resultK = B / value1;
        double result_celsius = resultK - value2;
        // US symbols make the decimal separator a dot so Float.valueOf can parse the text; the
        // pattern keeps at most two decimals.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.valueOf(df.format(result_celsius));
    }

    public interface IUHFInventoryTemperatureTagCallback {
        void callback(UHFTemperatureSensors.SensorTemperatureData data);
    }

    /**
     * Result of parseTemperature: temperature in degrees Celsius from the TID word divided by 100,
     * resistanceTemperature in degrees Celsius from the beta equation, pressure as the raw word,
     * and the tag info with its TID cleared.
     */
    public static class SensorTemperatureData {
        public UHFTAGInfo tagInfo;
        public float temperature;
        public float resistanceTemperature;
        public int pressure;

        public float getTemperature() {
            return this.temperature;
        }

        public void setTemperature(float temperature) {
            this.temperature = temperature;
        }

        public void setPressure(int pressure) {
            this.pressure = pressure;
        }

        public void setTagInfo(UHFTAGInfo tagInfo) {
            this.tagInfo = tagInfo;
        }

        public int getPressure() {
            return this.pressure;
        }

        public void setResistanceTemperature(float resistanceTemperature) {
            this.resistanceTemperature = resistanceTemperature;
        }

        public float getResistanceTemperature() {
            return this.resistanceTemperature;
        }

        public UHFTAGInfo getTagInfo() {
            return this.tagInfo;
        }
    }
}
