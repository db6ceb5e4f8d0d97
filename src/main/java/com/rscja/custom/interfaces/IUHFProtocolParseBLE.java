/*
 * Splits each temperature-tag operation into a request builder that returns frame bytes and a
 * response parser that takes the reply frame, so the caller does the sending and receiving in
 * between. Parsers report success as a boolean or an int, and hand values back through arrays the
 * caller passes in.
 */
package com.rscja.custom.interfaces;

/**
 * Builds the temperature-tag requests of a BLE reader and parses its reply frames (whole frames).
 * Each request takes the tag filter: bank, bit pointer, bit length and its bytes.
 */
public interface IUHFProtocolParseBLE {
    byte[] checkTagStateRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData);

    /** The tag's state word, or -1. */
    int checkTagStateResponse(byte[] packet);

    /**
     * Unlike the other builders, takes no filter bank or pointer, only length and data, and the
     * count as a char.
     */
    byte[] initRegFileRequest(char initCount, int initSpace, int filterLen, byte[] filterData);

    boolean initRegFileResponse(byte[] packet);

    /**
     * The mode is a char, with a, b and c passed through as given.
     */
    byte[] setEPCAndTemperatureModeRequest(char mode, int a, int b, int c);

    boolean setEPCAndTemperatureModeResponse(byte[] packet);

    byte[] startLoggingRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, float lowTemp, float highTemp, int logInterval, int logNumber);

    boolean startLoggingResponse(byte[] packet);

    byte[] stopLoggingRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, byte[] accessPwd);

    boolean stopLoggingResponse(byte[] packet);

    byte[] readMultipleTemperatureRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, int processCount, int processInterval);

    /** Fills the result flag, the count and the temperatures; 0 on success. */
    int readMultipleTemperatureResponse(byte[] packet, int[] outFlag, int[] outCount, float[] outTemps);

    byte[] readTagTempRequest(char filterBank, int filterPtr, int filterLen, byte[] filterData);

    /**
     * temps is an output: the caller allocates the array and reads the temperature from it after a
     * true return.
     */
    boolean readTagTempResponse(byte[] packet, float[] temps);

    byte[] readTagVoltageRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData);

    /**
     * voltage is likewise a caller-allocated output array, meaningful after a true return.
     */
    boolean readTagVoltageResponse(byte[] packet, float[] voltage);
}
