/*
 * Strips the optional prefix bytes from a raw engine frame, keeps the rest, and decodes it to
 * UTF-8 text on each call.
 */
package com.rscja.deviceapi.entity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A barcode the reader's scan engine sent. When the engine is set to prefix them, the data start
 * with the Code ID and then the SSI symbology byte, which are not part of the barcode.
 */
public class BarcodeResult {
    private byte[] barcodeBytesData;

    public static BarcodeResult build(byte[] data, boolean containCodeId, boolean containSsiId) {
        BarcodeResult result = new BarcodeResult();
        // Skips one byte per flag, capped at the length: with both flags a 5-byte frame keeps
        // bytes 2 to 4, and a 1-byte frame yields an empty array; data must not be null.
        int from = Math.min(data.length, (containCodeId ? 1 : 0) + (containSsiId ? 1 : 0));
        result.barcodeBytesData = Arrays.copyOfRange(data, from, data.length);
        return result;
    }

    public String getBarcodeData() {
        return new String(barcodeBytesData, StandardCharsets.UTF_8);
    }
}
