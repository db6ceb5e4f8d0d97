/*
 * Adds tag-frame reading, the device address and RSSI support to the sending side inherited from
 * ISendData.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase;

/**
 * The link to a BLE reader as its inventory engines and settings see it.
 */
public interface IBluetoothData extends ISendData {
    /** The next tag frame received, or null. */
    UhfDataHandleBase.CmdInfo getTagCmd();

    String getBluetoothDeviceAddress();

    /** True when the reader sends each tag with its RSSI. */
    boolean isSupportRssi();
}
