/*
 * Connection status changes drive this reader. On CONNECTED, both inventory engines get this
 * reader and the stored callback before the status is passed on. Both engines then receive the
 * status and the address, and only after that is the BLE version asked over the link. The public
 * inventory calls all delegate to whichever engine uhfBle points at, which stays the N52 engine
 * until adapterBle succeeds. Version replies are parsed as text by the command builder.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.BluetoothReader;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUhfBle;
import com.rscja.team.qcom.ble.BleUhfInventory;
import com.rscja.team.qcom.ble.BleUhfInventoryN51;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;
import com.rscja.team.qcom.utility.LogUtility_qcom;

/**
 * The UHF reader over BLE. Once connected it asks the BLE module's firmware version and inventories
 * with the engine for it: N51 firmware sends each tag on its own, N52 firmware buffers them for
 * the host to read. The engines get the link and its status changes.
 */
public class UHFBleReader_qcom extends BluetoothReader {
    private static final String TAG = "UHFBleReader_qcom";
    /** Timeout of the reader's replies, in ms. */
    public int TimeOut = 2000;
    public BleUhfInventory rfidWithUHFBLEN52_qcom = new BleUhfInventory();
    public BleUhfInventoryN51 rfidWithUHFBLEN51_qcom = new BleUhfInventoryN51();
    public IUhfBle uhfBle = rfidWithUHFBLEN52_qcom;
    public UhfCommandBuilder uhfProtocolParse = new UhfCommandBuilder();
    public IUHFInventoryCallback inventoryCallback = null;
    public String bleVersion = null;
    public String mainboardVersion = null;

    @Override
    protected void setConnectionStatus(ConnectionStatus status) {
        if (status == ConnectionStatus.CONNECTED) {
            // Done before the status is passed on, so the engines already hold this reader when
            // getStatus tells them of the connection.
            handOn();
        }
        super.setConnectionStatus(status);
        rfidWithUHFBLEN52_qcom.getStatus(status, address);
        rfidWithUHFBLEN51_qcom.getStatus(status, address);
        if (status == ConnectionStatus.CONNECTED) {
            // The version query runs last, after the engines have seen CONNECTED.
            adapterBle();
        }
    }

    /** The engines in place now get the link and the callback. */
    private void handOn() {
        rfidWithUHFBLEN52_qcom.setBluetoothData(this);
        rfidWithUHFBLEN51_qcom.setBluetoothData(this);
        // The N51 engine also keeps a static reference, so it holds whichever reader connected
        // most recently.
        BleUhfInventoryN51.bluetoothData = this;
        // A callback set before connecting is applied again; with none set, the engines keep
        // whatever callback they had.
        if (inventoryCallback != null) {
            rfidWithUHFBLEN52_qcom.setInventoryCallback(inventoryCallback);
            rfidWithUHFBLEN51_qcom.setInventoryCallback(inventoryCallback);
        }
    }

    /** Asks the BLE firmware version and takes the engine for it. */
    public boolean adapterBle() {
        // Repeats the hand-on, so a direct call works even when no CONNECTED status came first.
        handOn();
        UhfDataHandleBase.CmdInfo cmdInfo = sendAndReceive(uhfProtocolParse.getBleVersionSendData(), TimeOut);
        // A timeout (null CmdInfo) and a failed reply both end as a null version, leaving
        // bleVersion and uhfBle unchanged.
        String version = cmdInfo == null ? null : uhfProtocolParse.parseTextData(cmdInfo.data);
        if (version == null) {
            LogUtility_qcom.myLogErr(TAG, "adapterBle no version");
            return false;
        }
        bleVersion = version;
        // Any version text containing N51 picks the per-tag engine; every other version falls to
        // the buffered N52 engine.
        uhfBle = version.contains("N51") ? rfidWithUHFBLEN51_qcom : rfidWithUHFBLEN52_qcom;
        return true;
    }

    /** True when the UHF mainboard tells its version. */
    public boolean getMainboardVersion() {
        // Uses the UHF module's own version frame from UhfCommandCodec rather than a BLE command,
        // but its reply text parses the same way.
        UhfDataHandleBase.CmdInfo cmdInfo = sendAndReceive(new UhfCommandCodec().getVersionSendData(), TimeOut);
        mainboardVersion = cmdInfo == null ? null : uhfProtocolParse.parseTextData(cmdInfo.data);
        return mainboardVersion != null;
    }

    public void setInventoryCallback(IUHFInventoryCallback callback) {
        // Kept so that the hand-on of a later connection can pass it to the engines again.
        inventoryCallback = callback;
        rfidWithUHFBLEN52_qcom.setInventoryCallback(callback);
        rfidWithUHFBLEN51_qcom.setInventoryCallback(callback);
    }

    public boolean startInventoryTag() {
        // Goes to the engine adapterBle chose; before a version is known, that is the N52 engine.
        return uhfBle.startInventoryTag();
    }

    public boolean startInventoryTag(InventoryParameter parameter) {
        return uhfBle.startInventoryTag(parameter);
    }

    public boolean stopInventory() {
        return uhfBle.stopInventory();
    }

    public boolean isInventorying() {
        return uhfBle.isInventorying();
    }

    public UHFTAGInfo readTagFromBuffer() {
        return uhfBle.readTagFromBuffer();
    }
}
