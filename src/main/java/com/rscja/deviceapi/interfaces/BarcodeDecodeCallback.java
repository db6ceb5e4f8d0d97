/*
 * Single-method interface, so a lambda or a method reference can serve as the callback.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.entity.BarcodeResult;

/**
 * Receives each barcode the reader's scan engine decodes.
 */
public interface BarcodeDecodeCallback {
    void onDecodeComplete(BarcodeResult barcodeResult);
}
