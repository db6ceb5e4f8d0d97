/*
 * Exposes a USB-attached UHF RFID reader as a process-wide singleton, and most of its operations
 * hand their arguments unchanged to one shared UhfUsbImpl object. Callers get the object through
 * getInstance. Building it fills the static impl field that every forwarding method reads. The
 * init overloads pass either a chosen UsbDevice with a Context, or a Context alone, to that
 * implementation. Some interface methods are not forwarded; they return a fixed false, null or 0
 * without reaching the reader.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.rscja.deviceapi.entity.BarcodeResult;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.BarcodeDecodeCallback;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IRFIDWithUHFUSB;
import com.rscja.deviceapi.interfaces.ITagLocate;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFRadarLocationCallback;
import com.rscja.deviceapi.interfaces.KeyEventCallback;
import com.rscja.team.qcom.deviceapi.UhfUsbImpl;

import java.util.ArrayList;
import java.util.List;

public class RFIDWithUHFUSB extends UhfBase implements IRFIDWithUHFUSB {
    public static final String ACTION_USB_PERMISSION = "com.rscja.USB_PERMISSION";

    /**
     * Holds the one lazily created instance; it is written only inside getInstance and never
     * cleared by this class.
     */
    private static RFIDWithUHFUSB single;
    /**
     * Static, and assigned only by the private constructor, which runs once; every forwarding
     * method below dereferences it, so it is set before any instance can call through it.
     */
    private static UhfUsbImpl impl;

    /**
     * Private so that getInstance is the only way to build an instance; the constructor's real
     * work is filling the static impl field from UhfUsbImpl.getInstance().
     */
    private RFIDWithUHFUSB() {
        impl = UhfUsbImpl.getInstance();
    }

    @Override
    public boolean blinkOfLed(int onTime, int offTime, int times) {
        // Passes the on time, off time and repeat count through untouched; this class applies no
        // range check to them.
        return impl.blinkOfLed(onTime, offTime, times);
    }

    @Override
    public boolean eraseData(String password, int area, int startAddress, int length) {
        // Variant without a filter; the nine-argument overload further down adds filterBank,
        // filterPtr, filterLen and filterData to pick the target tag.
        return impl.eraseData(password, area, startAddress, length);
    }

    @Override
    public int getRFLink() {
        return impl.getRFLink();
    }

    @Override
    public boolean lockMem(String password, String data) {
        return impl.lockMem(password, data);
    }

    @Override
    public String scanBarcode() {
        return impl.scanBarcode();
    }

    @Override
    public boolean setRFLink(int rfLink) {
        return impl.setRFLink(rfLink);
    }

    @Override
    public boolean startLocation(Context context, String epc, int matchEpcLength, int matchLength, IUHFLocationCallback callback) {
        // Returns false without contacting the reader, and the callback is never invoked here, so
        // callers should treat the call as not started.
        return false;
    }

    @Override
    public boolean stopLocation() {
        // Returns false unconditionally, matching startLocation above, which never starts anything
        // in this class.
        return false;
    }

    /**
     * Retrieve the default device object.
     *
     * @return the default device object
     */
    public static synchronized RFIDWithUHFUSB getInstance() {
        // The method is already static synchronized on RFIDWithUHFUSB.class, so the inner block
        // re-enters the same monitor; either way only one thread at a time can reach the creation
        // step, so the instance is built at most once.
        if (null == single) {
            synchronized (RFIDWithUHFUSB.class) {
                if (null == single) {
                    // Creating the instance here also runs the constructor, which sets the static
                    // impl used by all other methods.
                    single = new RFIDWithUHFUSB();
                }
            }
        }
        // Each later call returns this same object.
        return single;
    }

    @Override
    public boolean blockWriteData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data) {
        return impl.blockWriteData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, len, data);
    }

    @Override
    public boolean closeLed() {
        return impl.closeLed();
    }

    @Override
    public boolean deleteAllTagToFlash() {
        return impl.deleteAllTagToFlash();
    }

    @Override
    public boolean eraseData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
        return impl.eraseData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, len);
    }

    @Override
    public boolean factoryReset() {
        return impl.factoryReset();
    }

    @Override
    public boolean free() {
        // The implementation's own result is not read, so the true returned below says nothing
        // about whether releasing succeeded.
        impl.free();
        return true;
    }

    @Override
    public String generateLockCode(ArrayList<Integer> types, int action) {
        return impl.generateLockCode(types, action);
    }

    @Override
    public int getAllTagTotalFromFlash() {
        return impl.getAllTagTotalFromFlash();
    }

    @Override
    public int getBattery() {
        return impl.getBattery();
    }

    @Override
    public int getCW() {
        return impl.getCW();
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        return impl.getConnectStatus();
    }

    @Override
    public InventoryModeEntity getEPCAndTIDUserMode() {
        return impl.getEPCAndTIDUserMode();
    }

    @Override
    public int getErrCode() {
        return impl.getErrCode();
    }

    @Override
    public int getFastID() {
        return impl.getFastID();
    }

    @Override
    public FastInventoryEntity getFastInventoryMode() {
        return impl.getFastInventoryMode();
    }

    @Override
    public int getFrequencyMode() {
        return impl.getFrequencyMode();
    }

    @Override
    public Gen2Entity getGen2() {
        return impl.getGen2();
    }

    @Override
    public int getNewTagTotalFromFlash() {
        return impl.getNewTagTotalFromFlash();
    }

    @Override
    public byte[] getParameter(byte[] cmdType) {
        // Unlike setParameter further down, reads are forwarded to the implementation with the raw
        // command-type bytes.
        return impl.getParameter(cmdType);
    }

    @Override
    public int getPower() {
        return impl.getPower();
    }

    @Override
    public int getProtocol() {
        return impl.getProtocol();
    }

    @Override
    public int getReaderAwaitSleepTime() {
        return impl.getReaderAwaitSleepTime();
    }

    @Override
    public List<UHFTAGInfo> getTagDataFromFlash() {
        return impl.getTagDataFromFlash();
    }

    @Override
    public ITagLocate getTagLocate(Context context) {
        // Always returns null; the Context is unused, so callers must check for null before using
        // the locator.
        return null;
    }

    @Override
    public int getTagfocus() {
        return impl.getTagfocus();
    }

    @Override
    public int getTemperature() {
        return impl.getTemperature();
    }

    @Override
    public List<UsbDevice> getUsbDeviceList(Context context) {
        // The Context is handed to the implementation, which produces the list of attached USB
        // devices.
        return impl.getUsbDeviceList(context);
    }

    @Override
    public String getVersion() {
        return impl.getVersion();
    }

    @Override
    public boolean init(UsbDevice usbDevice, Context context) {
        // Overload for when the caller has already picked a UsbDevice, for example from
        // getUsbDeviceList.
        return impl.init(usbDevice, context);
    }

    @Override
    public boolean init(Context context) {
        // Overload that supplies only a Context; which device is chosen is left to the
        // implementation.
        return impl.init(context);
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        return impl.inventorySingleTag();
    }

    @Override
    public boolean isInventorying() {
        // Reports the implementation's state, which is what startInventoryTag and stopInventory
        // below act on.
        return impl.isInventorying();
    }

    @Override
    public boolean killTag(String accessPassword) {
        return impl.killTag(accessPassword);
    }

    @Override
    public boolean killTag(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData) {
        return impl.killTag(accessPassword, filterBank, filterPtr, filterLen, filterData);
    }

    @Override
    public boolean lockMem(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        return impl.lockMem(accessPassword, filterBank, filterPtr, filterLen, filterData, lockCode);
    }

    @Override
    public boolean openLed() {
        return impl.openLed();
    }

    @Override
    public String readData(String accessPassword, int mem, int startAddress, int wordCount) {
        return impl.readData(accessPassword, mem, startAddress, wordCount);
    }

    @Override
    public String readData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len) {
        return impl.readData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, len);
    }

    @Override
    @Deprecated
    public UHFTAGInfo readTagFromBuffer() {
        // Deprecated buffer read, still forwarded for callers that poll instead of registering an
        // inventory callback.
        return impl.readTagFromBuffer();
    }

    @Override
    @Deprecated
    public List<UHFTAGInfo> readTagFromBufferList() {
        return impl.readTagFromBufferList();
    }

    @Override
    public byte[] scanBarcodeToBytes() {
        return impl.scanBarcodeToBytes();
    }

    @Override
    public boolean setBeep(boolean beep) {
        return impl.setBeep(beep);
    }

    @Override
    public boolean setCW(int cw) {
        return impl.setCW(cw);
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> callback) {
        // The callback is handed to the implementation as is; this class keeps no reference to it.
        impl.setConnectionStatusCallback(callback);
    }

    @Override
    public boolean setEPCAndTIDMode() {
        return impl.setEPCAndTIDMode();
    }

    @Override
    public boolean setEPCAndTIDUserMode(InventoryModeEntity mode) {
        return impl.setEPCAndTIDUserMode(mode);
    }

    @Override
    public boolean setEPCAndTIDUserMode(int startAddress, int wordCnt) {
        return impl.setEPCAndTIDUserMode(startAddress, wordCnt);
    }

    @Override
    public boolean setEPCMode() {
        return impl.setEPCMode();
    }

    @Override
    public boolean setFastID(boolean fastID) {
        return impl.setFastID(fastID);
    }

    @Override
    public boolean setFastInventoryMode(FastInventoryEntity entity) {
        return impl.setFastInventoryMode(entity);
    }

    @Override
    public boolean setFilter(int mem, int startAddress, int wordCnt, String filter) {
        return impl.setFilter(mem, startAddress, wordCnt, filter);
    }

    @Override
    public boolean setFreHop(float freHop) {
        return impl.setFreHop(freHop);
    }

    @Override
    public boolean setFrequencyMode(int band) {
        return impl.setFrequencyMode(band);
    }

    @Override
    public boolean setGen2(Gen2Entity entity) {
        return impl.setGen2(entity);
    }

    @Override
    public void setInventoryCallback(IUHFInventoryCallback callback) {
        // Registers the inventory listener with the implementation; this class does no buffering
        // of its own.
        impl.setInventoryCallback(callback);
    }

    @Override
    public void setKeyEventCallback(KeyEventCallback callback) {
        impl.setKeyEventCallback(callback);
    }

    @Override
    public boolean setParameter(byte[] cmdType, byte[] data) {
        // Returns false without sending cmdType or data, so parameter writes through this class
        // never reach the reader.
        return false;
    }

    @Override
    public boolean setPower(int power) {
        return impl.setPower(power);
    }

    @Override
    public boolean setProtocol(int protocol) {
        return impl.setProtocol(protocol);
    }

    @Override
    public boolean setReaderAwaitSleepTime(int time) {
        return impl.setReaderAwaitSleepTime(time);
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        return impl.setTagFocus(enable);
    }

    @Override
    public boolean startInventoryTag() {
        // Forwards the start request; this class does not check isInventorying first, so a
        // repeated start is left to the implementation.
        return impl.startInventoryTag();
    }

    @Override
    @Deprecated
    public BarcodeResult startScanBarcode() {
        // Deprecated synchronous form; always returns null, so the callback overload below is the
        // one that reaches the reader.
        return null;
    }

    public boolean startScanBarcode(BarcodeDecodeCallback callback) {
        // Forwards the callback to the implementation's scan routine and returns its boolean
        // result.
        return impl.startScanBarcode(callback);
    }

    @Override
    public boolean stopInventory() {
        return impl.stopInventory();
    }

    @Override
    public boolean triggerBeep(int mode) {
        return impl.triggerBeep(mode);
    }

    @Override
    public boolean uhfBlockPermalock(String accessPassword, int mem, int startAddress, int wordCount, String data, int maskMem, int maskAddr, int maskLen, int maskFlag, byte[] maskData) {
        // Returns false without using any argument, so a block permalock is never sent through
        // this class.
        return false;
    }

    @Override
    public boolean uhfJump2Boot() {
        return impl.uhfJump2Boot();
    }

    @Override
    public int getBarcodeTypeInSSIID() {
        // Always returns 0 and never queries the reader.
        return 0;
    }

    @Override
    public String getEx10SDKFirmware() {
        // Read-only version query for the firmware named by the method; forwarded with no caching
        // here.
        return impl.getEx10SDKFirmware();
    }

    @Override
    public String getSTM32Version() {
        return impl.getSTM32Version();
    }

    @Override
    public boolean setBarcodeTypeInSSIID(boolean ssi) {
        // Returns false and ignores ssi, so the setting is not applied through this class.
        return false;
    }

    @Override
    public boolean setDynamicDistance(int value) {
        // Returns false and ignores value.
        return false;
    }

    @Override
    public boolean uhfJump2Boot(int outBoot) {
        // Overload taking an outBoot value that is passed through unchanged; the no-argument form
        // above and the STM32 form below forward the same way.
        return impl.uhfJump2Boot(outBoot);
    }

    @Override
    public boolean uhfJump2BootSTM32() {
        return impl.uhfJump2BootSTM32();
    }

    @Override
    public boolean uhfStartUpdate() {
        // uhfStartUpdate, uhfUpdating and uhfStopUpdate each forward on their own; this class adds
        // no state check or ordering between them, so any required sequence is up to the caller
        // and the implementation.
        return impl.uhfStartUpdate();
    }

    @Override
    public boolean uhfStopUpdate() {
        return impl.uhfStopUpdate();
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        // The data chunk is handed over unmodified; chunk size and splitting are the caller's
        // concern.
        return impl.uhfUpdating(data);
    }

    @Override
    public boolean writeData(String accessPassword, int mem, int startAddress, int wordCnt, String data) {
        // Unfiltered write; the nine-argument overload below adds a filter to pick the tag.
        return impl.writeData(accessPassword, mem, startAddress, wordCnt, data);
    }

    @Override
    public boolean writeData(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data) {
        return impl.writeData(accessPassword, filterBank, filterPtr, filterLen, filterData, bank, ptr, len, data);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, int filterBank, int filterPtr, int filterLen, String filterData, String epc) {
        // Filtered form of writing a new EPC; the two-argument overload below omits the filter.
        return impl.writeDataToEpc(accessPassword, filterBank, filterPtr, filterLen, filterData, epc);
    }

    @Override
    public boolean writeDataToEpc(String accessPassword, String epc) {
        return impl.writeDataToEpc(accessPassword, epc);
    }

    @Override
    public boolean startRadarLocation(Context context, String epc, int flag, int areaFlag, IUHFRadarLocationCallback callback) {
        // Returns false without starting anything, and the callback is never invoked.
        return false;
    }

    @Override
    public boolean stopRadarLocation() {
        // Returns false unconditionally, paired with startRadarLocation above.
        return false;
    }

}
