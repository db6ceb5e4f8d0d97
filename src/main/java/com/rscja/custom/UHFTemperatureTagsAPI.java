/*
 * Plain data holders and a callback for temperature tags; every field is public and mutable, with
 * no checks or defaults beyond Java's zero and null.
 */
package com.rscja.custom;

import com.rscja.deviceapi.entity.UHFTAGInfo;

/**
 * The types of the logging temperature tags' API (IUHFTemperatureTagsAPI).
 */
public class UHFTemperatureTagsAPI {
    /** Bits 0x0100, 0x0200, 0x0800 and 0x1000 of the tag's state word. */
    public enum TagState {
        BATTERY_VOLTAGE_HIGH, LIGHT_INTENSITY_HIGH, TEMPERATURE_PROCESS_INTERRUPTED, MEASURING_TEMPERATURE
    }

    public interface IUHFInventoryTempCallback {
        void callback(TemperatureTagInfo info);
    }

    /** A tag of an EPC + temperature inventory; valid when it carried its temperature. */
    public static class TemperatureTagInfo {
        public UHFTAGInfo tagInfo;
        public boolean valid;
        public float temperature;
        public int sensorData;
    }

    /**
     * readMultipleTemperature returns this; its three fields match the flag, count and
     * temperatures that readMultipleTemperatureResponse fills.
     */
    public static class MultipleTemperatureInfo {
        public int dataCount;
        public int readResultFlag;
        public float[] temperatures;
    }
}
