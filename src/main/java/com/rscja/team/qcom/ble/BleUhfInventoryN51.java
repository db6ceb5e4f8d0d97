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
    public static IBluetoothData bluetoothData = null;
    public UhfCommandBuilder protocolParse = commandBuilder;
    /** Tags of the last frame not read yet. */
    public List<UHFTAGInfo> bufferedData = null;

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        if (bufferedData == null || bufferedData.isEmpty()) {
            bufferedData = readTagFromBufferList();
        }
        return bufferedData == null || bufferedData.isEmpty() ? null : bufferedData.remove(0);
    }

    @Override
    public List<UHFTAGInfo> readTagFromBufferList() {
        return parseTags(bluetoothData.getTagCmd(), false);
    }
}
