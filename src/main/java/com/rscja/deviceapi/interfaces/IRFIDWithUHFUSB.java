/*
 * Combines IUHF, ISingleAntenna and IHandheldRFID. getUsbDeviceList returns the candidate devices,
 * and init then takes one of them together with a Context, which the inherited init(Context) does
 * not.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * The handheld UHF reader on the USB host: the UHF methods, plus its scan engine, trigger key,
 * beeper, LED, battery, tags stored in its flash, sleep time and STM32 controller.
 */
public interface IRFIDWithUHFUSB extends IUHF, ISingleAntenna, IHandheldRFID {
    List<UsbDevice> getUsbDeviceList(Context context);

    boolean init(UsbDevice usbDevice, Context context);

    /**
     * Returns a list, where IUHF.readTagFromBuffer returns a single tag.
     */
    List<UHFTAGInfo> readTagFromBufferList();

    int getFastID();

    int getTagfocus();

    int getErrCode();

    int getBattery();

    byte[] getParameter(byte[] cmdType);

    boolean setParameter(byte[] cmdType, byte[] data);

    boolean setBeep(boolean beep);

    boolean triggerBeep(int mode);

    boolean openLed();

    boolean closeLed();

    boolean blinkOfLed(int onTime, int offTime, int times);

    int getAllTagTotalFromFlash();

    int getNewTagTotalFromFlash();

    List<UHFTAGInfo> getTagDataFromFlash();

    boolean deleteAllTagToFlash();

    int getReaderAwaitSleepTime();

    boolean setReaderAwaitSleepTime(int time);

    String scanBarcode();

    byte[] scanBarcodeToBytes();

    /**
     * Marked deprecated; scanBarcode and scanBarcodeToBytes return the barcode as text or as bytes
     * instead of as a BarcodeResult.
     */
    @Deprecated
    BarcodeResult startScanBarcode();

    void setKeyEventCallback(KeyEventCallback callback);

    /**
     * The getter returns an int, while the setter takes a boolean.
     */
    int getBarcodeTypeInSSIID();

    boolean setBarcodeTypeInSSIID(boolean ssi);

    String getSTM32Version();

    String getEx10SDKFirmware();

    boolean uhfJump2BootSTM32();
}
