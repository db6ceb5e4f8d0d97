/*
 * Every call takes the caller's Context; ScannerUtility chooses BroadcastScanner or QcomScanner as
 * the implementation. The int function argument names the function acted on by enable, disable,
 * startScan and stopScan. Barcode and UHF (RFID) output have parallel setters: result broadcast,
 * continuous scan, its timeout and its interval. The UHF work state is read with isUhfWorking or
 * pushed to an OnUhfWorkStateListener.
 */
package com.rscja.scanner;

import android.content.Context;

import com.rscja.deviceapi.entity.ScannerParameterEntity;

/**
 * The keyboard-emulation scanner service as the SDK drives it: barcode and UHF functions, their
 * output settings, scan triggers, engine parameters and the service's UHF work state.
 */
public interface IScanner {
    void open(Context context);
    void close(Context context);
    void enableFunction(Context context, int function);
    void disableFunction(Context context, int function);
    void startScan(Context context, int function);
    void stopScan(Context context, int function);
    void resetScan(Context context);
    void enablePlaySuccessSound(Context context, boolean enable);
    void enablePlayFailureSound(Context context, boolean enable);
    void setOutputMode(Context context, int mode);
    void setBarcodeEncodingFormat(Context context, int format);
    void setRFIDEncodingFormat(Context context, int format);
    void enableEnter(Context context, boolean enter);
    void enableTAB(Context context, boolean tab);
    /**
     * resultAction is the broadcast action and keyName the extra key for the barcode result;
     * setScanResultBroadcastRFID takes the same pair for UHF results.
     */
    void setScanResultBroadcast(Context context, String resultAction, String keyName);
    void setPrefix(Context context, String prefix);
    void setSuffix(Context context, String suffix);
    void setScanOutTime(Context context, int time);
    void filterCharacter(Context context, String chars);
    void interceptTrimLeft(Context context, int num);
    void interceptTrimRight(Context context, int num);
    void enableAuxiliaryLight(Context context, boolean enable);
    void setReleaseScan(Context context, boolean enable);
    void setGroupSeparator(Context context, boolean disable);
    /**
     * paramId and value are raw engine parameter numbers; getParam_zebra reads one back by the
     * same paramId.
     */
    void setParam_zebra(Context context, int paramId, int value);
    int getParam_zebra(Context context, int paramId);
    ScannerParameterEntity getScannerParameter(Context context);
    void setOnUhfWorkStateListener(Context context, OnUhfWorkStateListener onUhfWorkStateListener);
    boolean isUhfWorking(Context context);
    void enableScanOnRelease(Context context, boolean enable);
    void enableBlockScankey(Context context, boolean enable);
    void enableBarcodeNotRepeat(Context context, boolean enable);
    /**
     * Returns nothing; no image is handed back by this call.
     */
    void getLastDecImage(Context context);
    /**
     * scanKey is an array, so one call sets several key codes for one type.
     */
    void setScanKey(Context context, int type, int[] scanKey);
    void setVirtualScanButton(Context context, int buttonSize);
    void setUHFPower(Context context, int power);
    void setUHFMode(Context context, int mode);
    void enableVibrate(Context context, boolean vibrate);
    void setBarcodeContinuousMode(Context context, int mode);
    void setScanFailureBroadcast(Context context, boolean enable);
    void setContinuousScanRFID(Context context, boolean enable);
    void setContinuousScanTimeOutRFID(Context context, int time);
    void setContinuousScanIntervalTime(Context context, int time);
    void setContinuousScan(Context context, boolean enable);
    void setContinuousScanTimeOut(Context context, int time);
    void setContinuousScanIntervalTimeRFID(Context context, int time);
    void setScanResultBroadcastRFID(Context context, String resultAction, String keyName);
}
