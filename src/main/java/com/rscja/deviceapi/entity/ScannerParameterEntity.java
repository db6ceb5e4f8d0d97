/*
 * Mutable bean with a getter and a setter per setting and no logic. Booleans default to false,
 * ints to 0 and strings to null until set, so a field that was never filled looks the same as a
 * setting that was off or zero.
 */
package com.rscja.deviceapi.entity;

/**
 * A snapshot of the scanner service's barcode output settings, as the service reported them.
 */
public class ScannerParameterEntity {
    /**
     * Five on/off flags; IBarcodeUtility has a matching setter for each (enablePlaySuccessSound,
     * enablePlayFailureSound, enableVibrate, enableEnter, enableTAB), so a snapshot can be
     * replayed setting by setting.
     */
    private boolean successSound;
    private boolean failureSound;
    private boolean vibrate;
    private boolean enter;
    private boolean tab;
    /**
     * Kept as raw int codes with no constants or range checks here; their meaning is defined
     * outside this class.
     */
    private int outputMode;
    private int barcodeEncodingFormat;
    /**
     * These strings default to null, which differs from an empty prefix, suffix or filter; code
     * that copies them back must decide how to treat null.
     */
    private String prefix;
    private String suffix;
    private String filterCharacter;
    /**
     * Paired with IBarcodeUtility's interceptTrimLeft and interceptTrimRight; negative counts are
     * not rejected here.
     */
    private int trimLeft;
    private int trimRight;
    /**
     * Stored unchecked, in whatever unit setScanOutTime takes.
     */
    private int scanOutTime;
    /**
     * Paired with enableContinuousScan, setReleaseScan and setScanFailureBroadcast.
     */
    private boolean continuousScan;
    private boolean releaseScan;
    private boolean scanFailureBroadcast;
    /**
     * One result broadcast has two halves: IBarcodeUtility.setScanResultBroadcast takes action and
     * key in the same call, so both must be passed back together.
     */
    private String resultAction;
    private String resultKey;

    public boolean isSuccessSound() {
        return successSound;
    }

    public void setSuccessSound(boolean successSound) {
        this.successSound = successSound;
    }

    public boolean isFailureSound() {
        return failureSound;
    }

    public void setFailureSound(boolean failureSound) {
        this.failureSound = failureSound;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public boolean isTab() {
        return tab;
    }

    public void setTab(boolean tab) {
        this.tab = tab;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public int getBarcodeEncodingFormat() {
        return barcodeEncodingFormat;
    }

    public void setBarcodeEncodingFormat(int barcodeEncodingFormat) {
        this.barcodeEncodingFormat = barcodeEncodingFormat;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFilterCharacter() {
        return filterCharacter;
    }

    public void setFilterCharacter(String filterCharacter) {
        this.filterCharacter = filterCharacter;
    }

    public int getTrimLeft() {
        return trimLeft;
    }

    public void setTrimLeft(int trimLeft) {
        this.trimLeft = trimLeft;
    }

    public int getTrimRight() {
        return trimRight;
    }

    public void setTrimRight(int trimRight) {
        this.trimRight = trimRight;
    }

    public int getScanOutTime() {
        return scanOutTime;
    }

    public void setScanOutTime(int scanOutTime) {
        this.scanOutTime = scanOutTime;
    }

    public boolean isContinuousScan() {
        return continuousScan;
    }

    public void setContinuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
    }

    public boolean isReleaseScan() {
        return releaseScan;
    }

    public void setReleaseScan(boolean releaseScan) {
        this.releaseScan = releaseScan;
    }

    public boolean isScanFailureBroadcast() {
        return scanFailureBroadcast;
    }

    public void setScanFailureBroadcast(boolean scanFailureBroadcast) {
        this.scanFailureBroadcast = scanFailureBroadcast;
    }

    public String getResultAction() {
        return resultAction;
    }

    public void setResultAction(String resultAction) {
        this.resultAction = resultAction;
    }

    public String getResultKey() {
        return resultKey;
    }

    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }
}
