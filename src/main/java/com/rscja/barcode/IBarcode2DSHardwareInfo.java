/*
 * Read-only String accessors; where the values come from is left to the implementation.
 */
package com.rscja.barcode;

/**
 * The 2D scan engine's identity: model, maker and extra information (the Zebra DP/SR/MR suffix).
 */
public interface IBarcode2DSHardwareInfo {
    String getEngineExtrasInfo();

    String getEngineName();

    String getManufactor();
}
