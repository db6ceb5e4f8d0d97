/*
 * Single-method interface, so a lambda can supply the lookup.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Turns a barcode symbology code into its name.
 */
public interface IBarcodeSymbolUtility {
    String getBarcodeName(int type);
}
