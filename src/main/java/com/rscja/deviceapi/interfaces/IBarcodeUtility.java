/*
 * Every call takes an Android Context. Only open, close, startScan and stopScan also take a
 * BarcodeUtility.ModuleType; the output settings take none, so they name no particular module.
 * Most settings are plain on/off flags or single values.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.barcode.BarcodeUtility;

/**
 * The scanner service's barcode functions and output settings, as the barcode decoders drive them.
 */
public interface IBarcodeUtility {
    void openKeyboardHelper(Context context);
    void open(Context context, BarcodeUtility.ModuleType scannerType);
    void close(Context context, BarcodeUtility.ModuleType scannerType);
    void startScan(Context context, BarcodeUtility.ModuleType scannerType);
    void stopScan(Context context, BarcodeUtility.ModuleType scannerType);
    void enableContinuousScan(Context context, boolean enable);
    void enablePlaySuccessSound(Context context, boolean enable);
    void enablePlayFailureSound(Context context, boolean enable);
    void enableVibrate(Context context, boolean enable);
    void enableEnter(Context context, boolean flag);
    void enableTAB(Context context, boolean flag);
    void setPrefix(Context context, String prefix);
    void setSuffix(Context context, String suffix);
    void interceptTrimLeft(Context context, int value);
    void interceptTrimRight(Context context, int value);
    void setOutputMode(Context context, int mode);
    /**
     * Action and key are set in one call, so changing either one means passing both again.
     */
    void setScanResultBroadcast(Context context, String action, String key);
    void setReleaseScan(Context context, boolean release);
    void setScanOutTime(Context context, int timeOut);
    void setScanFailureBroadcast(Context context, boolean broadcast);
    void filterCharacter(Context context, String characters);
    void setBarcodeEncodingFormat(Context context, int encodingFormat);
    /**
     * A raw parameter number and value with no meaning checked here; it is the only setting
     * addressed by number instead of by a named method.
     */
    void setParam_zebra(Context context, int paramNum, int paramVal);
}
