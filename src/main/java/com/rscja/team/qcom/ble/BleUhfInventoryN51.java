/*
 * Continuous inventory for an N51 reader. Each call takes the tag frames that the reader's own
 * link has collected and parses them with the inherited parseTags. The static bluetoothData is
 * shared with UHFTemperatureTag, while each engine reads its instance's super.bluetoothData.
 */
package com.rscja.team.qcom.ble;

import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.IBluetoothData;
import com.rscja.team.qcom.deviceapi.UhfCommandBuilder;

import java.util.List;

/**
 * Continuous inventory on an N51 BLE reader, which sends each tag it reads as a frame of its own:
 * the tags are taken from the link's tag frames instead of being read by index.
 */
public class BleUhfInventoryN51 extends BleUhfInventory {
    /** The last-connected reader's link, for UHFTemperatureTag's N51 engine; each engine reads its own (super.bluetoothData). */
    public static IBluetoothData bluetoothData = null;
    /**
     * Copies the inherited commandBuilder reference when the object is built.
     */
    public UhfCommandBuilder protocolParse = commandBuilder;
    /**
     * Read by nothing: readTagFromBuffer serves the inherited tagBuffer, which every start clears.
     * Kept for UHFTemperatureTag.Ble51Inventory, which sets it.
     */
    public List<UHFTAGInfo> bufferedData = null;

    @Override
    public synchronized List<UHFTAGInfo> readTagFromBufferList() {
        return parseTags(super.bluetoothData.getTagCmd(), false);
    }
}
