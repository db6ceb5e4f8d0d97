/*
 * A process-wide singleton implements IUHFA4 by forwarding each call to one selected reader
 * backend: a serial reader, a USB-to-UART reader or a network reader. setUart, setUsbDevice and
 * setIPAndPort choose that backend, free the other two and reapply the stored connection-status,
 * inventory, GPI-state and upgrade-progress callbacks to it, so callbacks registered before a
 * transport exists still reach the hardware. Until one of those setters runs, value-returning
 * forwarders give a fallback (false, -1, 0, an empty string, null or an empty list) and void
 * forwarders do nothing, so a setter must come before init. The public instance methods take the
 * singleton's lock, which serializes device calls against transport switches. The nested
 * ManageMultipleDevice keeps its own map of network readers keyed by IP address, apart from the
 * singleton's selected backend.
 */
package com.rscja.deviceapi;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.rscja.deviceapi.entity.AntennaConnectState;
import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IGPIStateCallback;
import com.rscja.deviceapi.interfaces.IUHFA4;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUpgradeProgress;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RFIDWithUHFA4Host implements IUHFA4 {
    private static final String TAG = "RFIDWithUHFA4Host";
    /**
     * Created lazily by getInstance and shared by every caller for the life of the process.
     */
    private static RFIDWithUHFA4Host rfidWithUHFA4Host;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private RFIDWithUHFA4Host() {
    }

    /**
     * Filtered write: the filter fields pick the target tag before the bank, ptr, cnt and data
     * fields are applied. With no backend selected it returns false without sending anything.
     */
    @Override
    public synchronized boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, int bank, int ptr, int cnt, String data) {
        if (getIUHFA4() != null)
            return getIUHFA4().blockWriteData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt,
                    data);
        return false;
    }

    @Override
    public synchronized boolean closeWifi() {
        if (getIUHFA4() != null)
            return getIUHFA4().closeWifi();
        return false;
    }

    @Override
    public synchronized boolean disableBeep() {
        if (getIUHFA4() != null)
            return getIUHFA4().disableBeep();
        return false;
    }

    @Override
    public synchronized boolean enableBeep() {
        if (getIUHFA4() != null)
            return getIUHFA4().enableBeep();
        return false;
    }

    @Override
    public synchronized boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, int bank, int ptr, int cnt) {
        if (getIUHFA4() != null)
            return getIUHFA4().eraseData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        return false;
    }

    @Override
    public synchronized boolean factoryReset() {
        if (getIUHFA4() != null)
            return getIUHFA4().factoryReset();
        return false;
    }

    @Override
    public synchronized boolean free() {
        if (getIUHFA4() != null)
            return getIUHFA4().free();
        return false;
    }

    @Override
    public synchronized String generateLockCode(ArrayList<Integer> lockBanks, int lockMode) {
        if (getIUHFA4() != null)
            return getIUHFA4().generateLockCode(lockBanks, lockMode);
        return "";
    }

    @Override
    public synchronized List<AntennaState> getANT() {
        if (getIUHFA4() != null)
            return getIUHFA4().getANT();
        return Collections.emptyList();
    }

    @Override
    public synchronized String getAndroidDeviceHardwareVersion() {
        if (getIUHFA4() != null)
            return getIUHFA4().getAndroidDeviceHardwareVersion();
        return "";
    }

    @Override
    public synchronized List<AntennaConnectState> getAntennaConnectState() {
        if (getIUHFA4() != null)
            return getIUHFA4().getAntennaConnectState();
        return null;
    }

    @Override
    public synchronized int getAntennaPower(AntennaEnum antenna) {
        if (getIUHFA4() != null)
            return getIUHFA4().getAntennaPower(antenna);
        return 0;
    }

    @Override
    public synchronized int getCW() {
        if (getIUHFA4() != null)
            return getIUHFA4().getCW();
        return -1;
    }

    @Override
    public synchronized ConnectionStatus getConnectStatus() {
        if (getIUHFA4() != null)
            return getIUHFA4().getConnectStatus();
        return null;
    }

    @Override
    public synchronized String getCsn() {
        if (getIUHFA4() != null)
            return getIUHFA4().getCsn();
        return null;
    }

    @Override
    public synchronized InventoryModeEntity getEPCAndTIDUserMode() {
        if (getIUHFA4() != null)
            return getIUHFA4().getEPCAndTIDUserMode();
        return null;
    }

    @Override
    public synchronized String getEthernetIpConfig() {
        if (getIUHFA4() != null)
            return getIUHFA4().getEthernetIpConfig();
        return "";
    }

    /**
     * Not part of IUHFA4, so the interface reference cannot be used. It checks the backend's
     * concrete type and calls the matching field instead. For the USB-to-UART backend, or with no
     * backend, it returns null.
     */
    public synchronized String getEthernetMac() {
        if (getIUHFA4() != null) {
            if (getIUHFA4() instanceof RFIDWithUHFA4RS232)
                return rfidWithUHFA4RS232.getEthernetMac();
            if (getIUHFA4() instanceof RFIDWithUHFA4NetWork)
                return rfidWithUHFA4NetWork.getEthernetMac();
        }
        return null;
    }

    @Override
    public synchronized int getFastId() {
        if (getIUHFA4() != null)
            return getIUHFA4().getFastId();
        return -1;
    }

    @Override
    public synchronized FastInventoryEntity getFastInventoryMode() {
        if (getIUHFA4() != null)
            return getIUHFA4().getFastInventoryMode();
        return null;
    }

    @Override
    public synchronized int getFrequencyMode() {
        if (getIUHFA4() != null)
            return getIUHFA4().getFrequencyMode();
        return -1;
    }

    @Override
    public synchronized Gen2Entity getGen2() {
        if (getIUHFA4() != null)
            return getIUHFA4().getGen2();
        return null;
    }

    @Override
    public synchronized int getProtocol() {
        if (getIUHFA4() != null)
            return getIUHFA4().getProtocol();
        return -1;
    }

    @Override
    public synchronized int getRFLink() {
        if (getIUHFA4() != null)
            return getIUHFA4().getRFLink();
        return -1;
    }

    @Override
    public synchronized ReaderIPEntity getReaderCurrentIp() {
        if (getIUHFA4() != null)
            return getIUHFA4().getReaderCurrentIp();
        return null;
    }

    @Override
    public synchronized int getTagfocus() {
        if (getIUHFA4() != null)
            return getIUHFA4().getTagfocus();
        return -1;
    }

    @Override
    public synchronized int getTemperature() {
        if (getIUHFA4() != null)
            return getIUHFA4().getTemperature();
        return 0;
    }

    @Override
    public synchronized String getUHFServiceVersion() {
        if (getIUHFA4() != null)
            return getIUHFA4().getUHFServiceVersion();
        return "";
    }

    @Override
    public synchronized String getVersion() {
        if (getIUHFA4() != null)
            return getIUHFA4().getVersion();
        return "";
    }

    @Override
    public synchronized String getWifiInfo() {
        if (getIUHFA4() != null)
            return getIUHFA4().getWifiInfo();
        return "";
    }

    @Override
    public synchronized String getWifiIpConfig() {
        if (getIUHFA4() != null)
            return getIUHFA4().getWifiIpConfig();
        return "";
    }

    @Override
    public synchronized boolean init(Context context) {
        if (getIUHFA4() != null)
            return getIUHFA4().init(context);
        return false;
    }

    @Override
    public synchronized List<GPIStateEntity> inputStatus() {
        if (getIUHFA4() != null)
            return getIUHFA4().inputStatus();
        return Collections.emptyList();
    }

    @Override
    public synchronized UHFTAGInfo inventorySingleTag() {
        if (getIUHFA4() != null)
            return getIUHFA4().inventorySingleTag();
        return null;
    }

    @Override
    public synchronized boolean isEnableBeep() {
        if (getIUHFA4() != null)
            return getIUHFA4().isEnableBeep();
        return false;
    }

    @Override
    public synchronized boolean isInventorying() {
        if (getIUHFA4() != null)
            return getIUHFA4().isInventorying();
        return false;
    }

    @Override
    public synchronized boolean killTag(String accessPwd) {
        if (getIUHFA4() != null)
            return getIUHFA4().killTag(accessPwd);
        return false;
    }

    @Override
    public synchronized boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, String lockCode) {
        if (getIUHFA4() != null)
            return getIUHFA4().lockMem(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
        return false;
    }

    @Override
    public synchronized boolean openWifi() {
        if (getIUHFA4() != null)
            return getIUHFA4().openWifi();
        return false;
    }

    @Override
    public synchronized boolean output1Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().output1Off();
        return false;
    }

    @Override
    public synchronized boolean output1On() {
        if (getIUHFA4() != null)
            return getIUHFA4().output1On();
        return false;
    }

    @Override
    public synchronized boolean output2Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().output2Off();
        return false;
    }

    @Override
    public synchronized boolean output2On() {
        if (getIUHFA4() != null)
            return getIUHFA4().output2On();
        return false;
    }

    @Override
    public synchronized boolean output3Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().output3Off();
        return false;
    }

    @Override
    public synchronized boolean output3On() {
        if (getIUHFA4() != null)
            return getIUHFA4().output3On();
        return false;
    }

    @Override
    public synchronized boolean output4Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().output4Off();
        return false;
    }

    @Override
    public synchronized boolean output4On() {
        if (getIUHFA4() != null)
            return getIUHFA4().output4On();
        return false;
    }

    @Override
    public synchronized void outputOnAndOff(List<GPOEntity> gpoList) {
        if (getIUHFA4() != null) {
            getIUHFA4().outputOnAndOff(gpoList);
            return;
        }
    }

    @Override
    public synchronized boolean outputWgData0Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().outputWgData0Off();
        return false;
    }

    @Override
    public synchronized boolean outputWgData0On() {
        if (getIUHFA4() != null)
            return getIUHFA4().outputWgData0On();
        return false;
    }

    @Override
    public synchronized boolean outputWgData1Off() {
        if (getIUHFA4() != null)
            return getIUHFA4().outputWgData1Off();
        return false;
    }

    @Override
    public synchronized boolean outputWgData1On() {
        if (getIUHFA4() != null)
            return getIUHFA4().outputWgData1On();
        return false;
    }

    @Override
    public synchronized String readData(String accessPwd, int bank, int ptr, int cnt) {
        if (getIUHFA4() != null)
            return getIUHFA4().readData(accessPwd, bank, ptr, cnt);
        return "";
    }

    @Override
    public synchronized UHFTAGInfo readTagFromBuffer() {
        if (getIUHFA4() != null)
            return getIUHFA4().readTagFromBuffer();
        return null;
    }

    @Override
    public synchronized void readyUpgradeUHFService() {
        if (getIUHFA4() != null) {
            getIUHFA4().readyUpgradeUHFService();
            return;
        }
    }

    @Override
    public synchronized boolean rebootDevice() {
        if (getIUHFA4() != null)
            return getIUHFA4().rebootDevice();
        return false;
    }

    @Override
    public synchronized boolean setANT(List<AntennaState> antennaStates) {
        if (getIUHFA4() != null)
            return getIUHFA4().setANT(antennaStates);
        return false;
    }

    @Override
    public synchronized boolean setAntennaPower(AntennaEnum antenna, int power) {
        if (getIUHFA4() != null)
            return getIUHFA4().setAntennaPower(antenna, power);
        return false;
    }

    @Override
    public synchronized void setBuzzerOff() {
        if (getIUHFA4() != null)
            getIUHFA4().setBuzzerOff();
    }

    @Override
    public synchronized void setBuzzerOn(int duration) {
        if (getIUHFA4() != null) {
            getIUHFA4().setBuzzerOn(duration);
            return;
        }
    }

    @Override
    public synchronized boolean setCW(int cw) {
        if (getIUHFA4() != null)
            return getIUHFA4().setCW(cw);
        return false;
    }

    /**
     * Kept here so setUart, setUsbDevice and setIPAndPort can hand it to each newly selected
     * backend. It may be null, and null is then passed on as is.
     */
    private ConnectionStatusCallback connectionStatusCallback = null;

    @Override
    public synchronized void setConnectionStatusCallback(ConnectionStatusCallback callback) {
        if (getIUHFA4() != null)
            getIUHFA4().setConnectionStatusCallback(callback);
        // Stored even when no backend exists yet, so a callback registered before choosing a
        // transport is still applied when one is chosen.
        connectionStatusCallback = callback;
    }

    @Override
    public synchronized boolean setCsn(String csn) {
        if (getIUHFA4() != null)
            return getIUHFA4().setCsn(csn);
        return false;
    }

    @Override
    public synchronized boolean setEPCAndTIDMode() {
        if (getIUHFA4() != null)
            return getIUHFA4().setEPCAndTIDMode();
        return false;
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(InventoryModeEntity inventoryMode) {
        if (getIUHFA4() != null)
            return getIUHFA4().setEPCAndTIDUserMode(inventoryMode);
        return false;
    }

    @Override
    public synchronized boolean setEPCMode() {
        if (getIUHFA4() != null)
            return getIUHFA4().setEPCMode();
        return false;
    }

    @Override
    public synchronized boolean setEthernetConfigInfo(ReaderIPEntity readerIp) {
        if (getIUHFA4() != null)
            return getIUHFA4().setEthernetConfigInfo(readerIp);
        return false;
    }

    @Override
    public synchronized boolean setEthernetIpDynamicAssign() {
        if (getIUHFA4() != null)
            return getIUHFA4().setEthernetIpDynamicAssign();
        return false;
    }

    @Override
    public synchronized boolean setFastID(boolean enable) {
        if (getIUHFA4() != null)
            return getIUHFA4().setFastID(enable);
        return false;
    }

    @Override
    public synchronized boolean setFastInventoryMode(FastInventoryEntity fastInventory) {
        if (getIUHFA4() != null)
            return getIUHFA4().setFastInventoryMode(fastInventory);
        return false;
    }

    @Override
    public synchronized boolean setFilter(int bank, int ptr, int cnt, String data) {
        if (getIUHFA4() != null)
            return getIUHFA4().setFilter(bank, ptr, cnt, data);
        return false;
    }

    @Override
    public synchronized boolean setFreHop(float frequency) {
        if (getIUHFA4() != null)
            return getIUHFA4().setFreHop(frequency);
        return false;
    }

    @Override
    public synchronized boolean setFrequencyMode(int mode) {
        if (getIUHFA4() != null)
            return getIUHFA4().setFrequencyMode(mode);
        return false;
    }

    /**
     * Stored for the same reason as connectionStatusCallback: it is reapplied on every transport switch.
     */
    private IGPIStateCallback uhfGPIOStateCallback = null;

    @Override
    public synchronized void setGPIStateCallback(IGPIStateCallback gpiStateCallback) {
        if (getIUHFA4() != null)
            getIUHFA4().setGPIStateCallback(gpiStateCallback);
        // Saved after forwarding so that the next transport setter installs the same GPI callback
        // on the new backend.
        uhfGPIOStateCallback = gpiStateCallback;
    }

    @Override
    public synchronized void setGPIStateReverse(boolean reverse) {
        if (getIUHFA4() != null) {
            getIUHFA4().setGPIStateReverse(reverse);
            return;
        }
    }

    @Override
    public synchronized boolean setGen2(Gen2Entity gen2) {
        if (getIUHFA4() != null)
            return getIUHFA4().setGen2(gen2);
        return false;
    }

    /**
     * Holds the last inventory callback so that transport switches can reapply it. It is set even
     * when no backend is present.
     */
    private IUHFInventoryCallback inventoryCallback = null;

    @Override
    public synchronized void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        if (getIUHFA4() != null) {
            getIUHFA4().setInventoryCallback(inventoryCallback);
        }
        // Saving it after forwarding keeps this field and the live backend in step, so a later
        // transport switch passes on exactly this callback.
        this.inventoryCallback = inventoryCallback;
    }

    @Override
    public synchronized boolean setProtocol(int protocol) {
        if (getIUHFA4() != null)
            return getIUHFA4().setProtocol(protocol);
        return false;
    }

    @Override
    public synchronized boolean setRFLink(int mode) {
        if (getIUHFA4() != null)
            return getIUHFA4().setRFLink(mode);
        return false;
    }

    @Override
    public synchronized boolean setTagFocus(boolean enable) {
        if (getIUHFA4() != null)
            return getIUHFA4().setTagFocus(enable);
        return false;
    }

    @Override
    public synchronized boolean setUHFServicePort(int port) {
        if (getIUHFA4() != null)
            return getIUHFA4().setUHFServicePort(port);
        return false;
    }

    /**
     * The upgrade-progress listener, kept for reapplication by the three transport setters in the
     * same way as the other stored callbacks.
     */
    private IUpgradeProgress iUpgradeProgress = null;

    @Override
    public synchronized void setUpgradeProgress(IUpgradeProgress upgradeProgress) {
        if (getIUHFA4() != null)
            getIUHFA4().setUpgradeProgress(upgradeProgress);
        iUpgradeProgress = upgradeProgress;
    }

    @Override
    public synchronized boolean setUpgradeUHFServiceData(byte[] data) {
        if (getIUHFA4() != null)
            return getIUHFA4().setUpgradeUHFServiceData(data);
        return false;
    }

    @Override
    public synchronized boolean setWifiConfigInfo(WifiConfig wifiConfig) {
        if (getIUHFA4() != null)
            return getIUHFA4().setWifiConfigInfo(wifiConfig);
        return false;
    }

    @Override
    public synchronized boolean startInventoryTag() {
        if (getIUHFA4() != null)
            return getIUHFA4().startInventoryTag();
        return false;
    }

    @Override
    public synchronized boolean startUpgradeUHFService() {
        if (getIUHFA4() != null)
            return getIUHFA4().startUpgradeUHFService();
        return false;
    }

    @Override
    public synchronized boolean stopInventory() {
        if (getIUHFA4() != null)
            return getIUHFA4().stopInventory();
        return false;
    }

    @Override
    public synchronized boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, int bank, int blockPtr, int blockRange, int readLock, byte[] mask) {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfBlockPermalock(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank,
                    blockPtr, blockRange, readLock, mask);
        return false;
    }

    @Override
    public synchronized boolean uhfJump2Boot() {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfJump2Boot();
        return false;
    }

    @Override
    public synchronized boolean uhfStartUpdate() {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfStartUpdate();
        return false;
    }

    @Override
    public synchronized boolean uhfStopUpdate() {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfStopUpdate();
        return false;
    }

    @Override
    public synchronized boolean uhfUpdating(byte[] data) {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfUpdating(data);
        return false;
    }

    @Override
    public synchronized boolean writeData(String accessPwd, int bank, int ptr, int cnt, String data) {
        if (getIUHFA4() != null)
            return getIUHFA4().writeData(accessPwd, bank, ptr, cnt, data);
        return false;
    }

    @Override
    public synchronized boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, String epc) {
        if (getIUHFA4() != null)
            return getIUHFA4().writeDataToEpc(accessPwd, filterBank, filterPtr, filterCnt, filterData, epc);
        return false;
    }

    /**
     * Double-checked creation: the unlocked null test skips the class lock once the instance
     * exists, and the second test inside the lock stops two threads that both passed the first
     * test from each creating an instance.
     */
    public static RFIDWithUHFA4Host getInstance() {
        if (rfidWithUHFA4Host == null) {
            synchronized (RFIDWithUHFA4Host.class) {
                if (rfidWithUHFA4Host == null) {
                    rfidWithUHFA4Host = new RFIDWithUHFA4Host();
                }
            }
        }
        return rfidWithUHFA4Host;
    }

    /**
     * At most one of these three backend fields is non-null after any transport setter, because
     * each setter frees and clears the other two.
     */
    private RFIDWithUHFA4RS232 rfidWithUHFA4RS232 = null;
    private RFIDWithUHFA4NetWork rfidWithUHFA4NetWork = null;
    private UsbToUartReader rfidWithUHFA4UsbToUart = null;
    private String uart = null, ip = null;

    /**
     * Returns null for a null context. Otherwise it copies every device that UsbManager reports
     * into a new list and logs each device name. The order follows HashMap iteration, so it is not
     * defined.
     */
    public synchronized List<UsbDevice> getUsbDeviceList(Context context) {
        if (context == null) return null;

        UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        ArrayList<UsbDevice> devices = new ArrayList<UsbDevice>();
        while (deviceIterator.hasNext()) {
            UsbDevice usbDevice = deviceIterator.next();
            devices.add(usbDevice);
            LogUtility_qcom.myLogInfo(TAG, "getDeviceList getDeviceName=" + usbDevice.getDeviceName());
        }
        return devices;

    }

    /**
     * 设置连接方式（串口）
     *
     * @param devicePath(格式：/dev/ttyS+串口号,例如/dev/ttyS3)
     */
    public synchronized void setUart(String devicePath) {
        ip = null;
        // Closes the USB and network backends first, so only the serial transport stays open after
        // the switch.
        if (rfidWithUHFA4UsbToUart != null) {
            rfidWithUHFA4UsbToUart.free();
            rfidWithUHFA4UsbToUart = null;
        }
        if (rfidWithUHFA4NetWork != null) {
            rfidWithUHFA4NetWork.free();
            rfidWithUHFA4NetWork = null;
        }
        // An existing serial instance is reused. A fresh one comes from
        // RFIDWithUHFA4RS232.getInstance rather than a constructor.
        if (rfidWithUHFA4RS232 == null) {
            rfidWithUHFA4RS232 = RFIDWithUHFA4RS232.getInstance();
        }
        // Routes every later forwarding call to the serial backend before the device path is
        // applied.
        iuhfa4 = rfidWithUHFA4RS232;
        rfidWithUHFA4RS232.setUart(devicePath);
        // Reapplies all four stored callbacks, because the backend may be a different object from
        // the one that received them earlier.
        iuhfa4.setConnectionStatusCallback(connectionStatusCallback);
        iuhfa4.setInventoryCallback(inventoryCallback);
        iuhfa4.setGPIStateCallback(uhfGPIOStateCallback);
        iuhfa4.setUpgradeProgress(iUpgradeProgress);
    }

    /**
     * Selects the USB-to-UART reader. The serial and network backends are freed and cleared first,
     * so only this transport stays open.
     */
    public synchronized void setUsbDevice(UsbDevice usbDevice) {
        if (rfidWithUHFA4RS232 != null) {
            rfidWithUHFA4RS232.free();
            rfidWithUHFA4RS232 = null;
        }
        if (rfidWithUHFA4NetWork != null) {
            rfidWithUHFA4NetWork.free();
            rfidWithUHFA4NetWork = null;
        }
        if (rfidWithUHFA4UsbToUart == null) {
            // The USB-to-UART reader is obtained through its own getInstance, so repeated switches
            // back to USB use whatever object that method supplies.
            rfidWithUHFA4UsbToUart = UsbToUartReader.getInstance();
        }
        iuhfa4 = rfidWithUHFA4UsbToUart;
        rfidWithUHFA4UsbToUart.setUsbDevice(usbDevice);
        // Reapplied in the same order as in setUart, so the USB backend receives the callbacks
        // registered so far.
        iuhfa4.setConnectionStatusCallback(connectionStatusCallback);
        iuhfa4.setInventoryCallback(inventoryCallback);
        iuhfa4.setGPIStateCallback(uhfGPIOStateCallback);
        iuhfa4.setUpgradeProgress(iUpgradeProgress);
    }

    /**
     * 设置连接方式（网口）
     *
     * @param ip
     * @param port
     */
    public synchronized void setIPAndPort(String ip, int port) {
        uart = null;
        // Frees the USB and serial backends before choosing the network one.
        if (rfidWithUHFA4UsbToUart != null) {
            rfidWithUHFA4UsbToUart.free();
            rfidWithUHFA4UsbToUart = null;
        }
        if (rfidWithUHFA4RS232 != null) {
            rfidWithUHFA4RS232.free();
            rfidWithUHFA4RS232 = null;
        }
        // A network reader is created only when none exists. Calling setIPAndPort again while on
        // the network transport reconfigures the same reader with the new address.
        if (rfidWithUHFA4NetWork == null) {
            rfidWithUHFA4NetWork = new RFIDWithUHFA4NetWork();
        }
        iuhfa4 = rfidWithUHFA4NetWork;
        rfidWithUHFA4NetWork.setIPAndPort(ip, port);
        // Installs the stored callbacks on the network reader, so registering them before choosing
        // the transport has the same effect as registering them after.
        iuhfa4.setConnectionStatusCallback(connectionStatusCallback);
        iuhfa4.setInventoryCallback(inventoryCallback);
        iuhfa4.setGPIStateCallback(uhfGPIOStateCallback);
        iuhfa4.setUpgradeProgress(iUpgradeProgress);
    }

    /**
     * 1: network, 2: serial port, 0: neither
     */
    public int getConnectionType() {
        // Only the network and serial fields are checked, so a selected USB-to-UART backend
        // reports 0. Since the setters leave at most one backend non-null, the order of the two
        // checks doesn't change the result.
        synchronized (this) {
            if (rfidWithUHFA4NetWork != null)
                return 1;
            if (rfidWithUHFA4RS232 != null)
                return 2;
        }
        return 0;
    }

    /**
     * The single reference every forwarding method reads. It stays null until a transport setter
     * runs and is never set back to null in this class.
     */
    private IUHFA4 iuhfa4 = null;

    /**
     * Not synchronized itself, but every caller here is a synchronized method, so reads happen
     * under the instance lock.
     */
    private IUHFA4 getIUHFA4() {
        return iuhfa4;
    }

    @Override
    public synchronized boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        if (getIUHFA4() != null)
            return getIUHFA4().eraseData(accessPwd, bank, ptr, cnt);
        return false;
    }

    @Override
    public synchronized List<AntennaPowerEntity> getAntennaPower() {
        if (getIUHFA4() != null)
            return getIUHFA4().getAntennaPower();
        return null;
    }

    @Override
    public synchronized boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData) {
        if (getIUHFA4() != null)
            return getIUHFA4().killTag(accessPwd, filterBank, filterPtr, filterCnt, filterData);
        return false;
    }

    @Override
    public synchronized boolean lockMem(String accessPwd, String lockCode) {
        if (getIUHFA4() != null)
            return getIUHFA4().lockMem(accessPwd, lockCode);
        return false;
    }

    @Override
    public synchronized boolean setEPCAndTIDUserMode(int userPtr, int userLen) {
        if (getIUHFA4() != null)
            return getIUHFA4().setEPCAndTIDUserMode(userPtr, userLen);
        return false;
    }

    @Override
    public synchronized boolean uhfJump2Boot(int bootloaderid) {
        if (getIUHFA4() != null)
            return getIUHFA4().uhfJump2Boot(bootloaderid);
        return false;
    }

    @Override
    public synchronized boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, int bank, int ptr, int cnt, String data) {
        if (getIUHFA4() != null)
            return getIUHFA4().writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
        return false;
    }

    @Override
    public synchronized boolean writeDataToEpc(String accessPwd, String epc) {
        if (getIUHFA4() != null)
            return getIUHFA4().writeDataToEpc(accessPwd, epc);
        return false;
    }

    @Override
    public synchronized String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt,
            String filterData, int bank, int ptr, int cnt) {
        if (getIUHFA4() != null)
            return getIUHFA4().readData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
        return "";
    }


    /**
     * 多台netWork UHF导入管理类
     */
    public static class ManageMultipleDevice {
        /**
         * Keyed by the address string exactly as given to addDevice. HashMap is not thread-safe,
         * so every access below goes through this object's lock.
         */
        private HashMap<String, IUHFA4> mDeviceMap = new HashMap<String, IUHFA4>();
        /**
         * Used only by connectAll, which passes it to each reader's init.
         */
        private Context mContext;

        public ManageMultipleDevice(Context context) {
            this.mContext = context;
        }

        /**
         * 添加设备
         *
         * @param ipAddress
         * @param port
         * @return true：添加设备成功；否则失败
         */
        public synchronized boolean addDevice(String ipAddress, int port) {

            // A duplicate address throws instead of returning false, so this method either returns
            // true or throws.
            if (mDeviceMap.containsKey(ipAddress)) {
                throw new RuntimeException("device already exists!");
            }
            // Validation comes after the duplicate check. An invalid address is never stored, so
            // it can only fail here.
            if (!StringUtility.isIP(ipAddress)) {
                throw new RuntimeException("Invalid ip address:" + ipAddress);
            }
            // Each address gets its own new network reader.
            RFIDWithUHFA4NetWork reader = new RFIDWithUHFA4NetWork();
            // The reader is only configured here; connecting happens later, when connectAll calls
            // init.
            reader.setIPAndPort(ipAddress, port);
            mDeviceMap.put(ipAddress, reader);
            return true;
        }

        /**
         * 删除设备
         *
         * @param ipAddress
         * @return true：删除成功；否则失败；
         */
        public boolean removeDevice(String ipAddress) {
            // Locks the same monitor as the synchronized methods, so removal can't interleave with
            // connectAll or addDevice.
            synchronized (ManageMultipleDevice.this) {

                if (!mDeviceMap.containsKey(ipAddress)) {
                    return false;
                }
                // Frees the reader before dropping it. Unknown addresses return false without
                // freeing anything.
                mDeviceMap.get(ipAddress).free();
                // The presence check above runs under the same lock, and addDevice never stores
                // null, so this yields true here.
                return mDeviceMap.remove(ipAddress) != null;
            }
        }

        /**
         * 删除所有设备
         *
         * @return true：删除成功；否则失败；
         */
        public synchronized boolean removeAllDevice() {
            // Frees every reader, then clears the map in one step. The result is true even for an
            // empty map.
            Iterator<String> iterator = mDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ipAddress = iterator.next();
                mDeviceMap.get(ipAddress).free();
            }
            mDeviceMap.clear();
            return true;
        }

        /**
         * 连接所有的设备
         */
        public synchronized void connectAll() {
            // Calls init on each stored reader with the saved context. Each init result is
            // discarded, so a caller must query devices individually to learn which ones
            // connected.
            Iterator<String> iterator = mDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ipAddress = iterator.next();
                mDeviceMap.get(ipAddress).init(mContext);
            }
        }

        /**
         * 断开所有的设备
         */
        public synchronized void disconnectAll() {
            // Frees each reader but keeps the entries, unlike removeAllDevice, so connectAll can
            // be called on the same map again.
            Iterator<String> iterator = mDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ipAddress = iterator.next();
                mDeviceMap.get(ipAddress).free();
            }
        }

        /**
         * 获取设备
         *
         * @param ipAddress
         * @return IUHFA4 对象
         */
        public synchronized IUHFA4 getDevice(String ipAddress) {
            // Returns null for an address that was never added or has been removed.
            return mDeviceMap.get(ipAddress);
        }

        /**
         * 获取设备数量
         *
         * @return 设备数量
         */
        public synchronized int getDeviceCount() {
            return mDeviceMap.size();
        }


        /**
         * 查询设备是否存在
         *
         * @param ipAddress
         * @return true:设备存在；否则设备不存在；
         */
        public synchronized boolean isDeviceExist(String ipAddress) {
            return mDeviceMap.containsKey(ipAddress);
        }

        /**
         * 设置所有设备的连接状态回调
         *
         * @param callback
         */
        public synchronized void setConnectionStatusCallbackAll(ConnectionStatusCallback callback) {
            // Applies only to the readers present now. The map holds no callback, so devices added
            // later don't receive it.
            Iterator<String> iterator = mDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ipAddress = iterator.next();
                mDeviceMap.get(ipAddress).setConnectionStatusCallback(callback);
            }
        }

        /**
         * 设置所有设备的盘点回调
         *
         * @param callback
         */
        public synchronized void setInventoryCallbackAll(IUHFInventoryCallback callback) {
            // Like setConnectionStatusCallbackAll, this reaches existing readers only, and a later
            // addDevice needs its own setInventoryCallback call.
            Iterator<String> iterator = mDeviceMap.keySet().iterator();
            while (iterator.hasNext()) {
                String ipAddress = iterator.next();
                mDeviceMap.get(ipAddress).setInventoryCallback(callback);
            }
        }

    }
}
