/*
 * Most operations come as an unfiltered overload and a filtered one taking hex filter data as a
 * String. Results come back as lists of TagState, as MultipleTemperatureInfo holders, as booleans,
 * or through float arrays the caller passes in and reads afterwards.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.UHFTemperatureTagsAPI;

import java.util.List;

/**
 * Logging temperature tags: state, register file, EPC + temperature inventory mode, logging and
 * reading temperatures and battery voltage. The filtered forms take bank, bit pointer, bit length
 * and hex data of the tag to address.
 */
public interface IUHFTemperatureTagsAPI {
    List<UHFTemperatureTagsAPI.TagState> checkTagState();

    List<UHFTemperatureTagsAPI.TagState> checkTagState(int filterBank, int filterStartAddr, int filterDataLenth, String filterData);

    /**
     * Takes only length and data for its filter, with no bank or start address, and the count as
     * an int.
     */
    boolean initRegFile(int initCount, int initSpace, int filterDataLenth, String filterData);

    /**
     * Pairs with setInventoryCallback, whose IUHFInventoryTempCallback receives TemperatureTagInfo
     * for each tag.
     */
    boolean setEPCAndTemperatureMode();

    void setInventoryCallback(UHFTemperatureTagsAPI.IUHFInventoryTempCallback temperatureCallback);

    boolean startLogging(float lowTemp, float highTemp, int logInterval, int logNumber);

    boolean startLogging(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float lowTemp, float highTemp, int logInterval, int logNumber);

    boolean stopLogging(String accessPwd);

    boolean stopLogging(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, String accessPwd);

    UHFTemperatureTagsAPI.MultipleTemperatureInfo readMultipleTemperature(int processCount, int processInterval);

    UHFTemperatureTagsAPI.MultipleTemperatureInfo readMultipleTemperature(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, int processCount, int processInterval);

    /**
     * tempSet is an output array the caller supplies; readTagTemp has only this filtered form.
     */
    boolean readTagTemp(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float[] tempSet);

    /**
     * voltage is an output array the caller supplies and reads after a true return.
     */
    boolean readTagVoltage(float[] voltage);

    boolean readTagVoltage(int filterBank, int filterStartAddr, int filterDataLenth, String filterData, float[] voltage);
}
