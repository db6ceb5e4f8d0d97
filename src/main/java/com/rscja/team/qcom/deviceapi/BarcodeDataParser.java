/*
 * Strips the leading 0x02 from a barcode frame, and filters out status replies and frames too
 * short to hold data.
 */
package com.rscja.team.qcom.deviceapi;

import java.util.Arrays;

/**
 * Reads the data of the reader's barcode frames (0xE5), which start with 0x02: a barcode follows
 * it, except in the three-byte replies 02 00 xx and 02 02 xx, which report a scan command's status.
 */
public class BarcodeDataParser {

    /** The barcode's bytes, or null for a status reply or an empty frame. */
    public byte[] parseBarcodeData(byte[] data) {
        // Only 3-byte frames can be status replies. For example, 02 00 05 gives null, but 02 41 42
        // gives the bytes 41 42.
        if (data == null || data.length < 2 || data.length == 3 && (data[1] == 0 || data[1] == 2)) {
            return null;
        }
        return Arrays.copyOfRange(data, 1, data.length);
    }
}
