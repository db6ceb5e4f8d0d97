/*
 * Public mutable fields, all Strings except the char flag; the uhfGetTempTagReceived getters
 * return it.
 */
package com.rscja.custom.temptag;

/**
 * One calibration temperature tag as its inventory received it; the values as hex, the
 * temperature in °C.
 */
public class TempTagInfo {
    public char flag;
    public String epc;
    public String calibrationData;
    public String sensorCode;
    public String onChipRssi;
    public String tempCode;
    public String temperature;
}
