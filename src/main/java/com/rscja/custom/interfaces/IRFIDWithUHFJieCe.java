/*
 * Two inventory calls each take an antenna and a minimum RSSI, and two uhfGetTempTagReceived
 * getters hand back what was received as TempTagInfo. The per-tag reads take the access password,
 * an antenna port and a period or interval; the calibration read and write take password, enMem
 * and days.
 */
package com.rscja.custom.interfaces;

import com.rscja.custom.temptag.TempTagInfo;

/**
 * Calibration temperature tags: their inventory, the tags it received, and the tag's own commands.
 */
public interface IRFIDWithUHFJieCe {
    boolean inventoryTempTag(int antenna, int minRssi);

    boolean inventoryTempTag_OnChipRSSI_TempeCode(int antenna, int minRssi);

    String readCalibrationData(String password, int enMem, int days);

    String readOnChipRSSI(String password, int antennaPort, int restPeriod);

    String readOnChipRSSIAndTempCode(String password, int antennaPort, int restPeriod);

    String readSensorCode(String password, int antennaPort, int interval);

    String readTempertureCode(String password, int antennaPort, int interval);

    boolean writeCalibrationData(String password, int enMem, int days, String data);

    TempTagInfo uhfGetTempTagReceived();

    TempTagInfo uhfGetTempTagReceived_OnChipRSSI_TempeCode();
}
