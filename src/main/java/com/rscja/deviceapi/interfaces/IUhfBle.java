/*
 * Tags reach the caller in two ways: pushed one by one to an IUHFInventoryCallback, or pulled from
 * the buffer as one tag, a list, or a list with EPC, TID and User data. Both location methods take
 * the target EPC, fltPort, a timeout and a Context, and differ only in their callback type.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.List;

/**
 * An inventory engine of a BLE UHF reader (one per reader firmware).
 */
public interface IUhfBle {
    boolean sendData(byte[] data);

    boolean startInventoryTag();

    boolean startInventoryTag(InventoryParameter parameter);

    boolean stopInventory();

    boolean isInventorying();

    void setInventoryCallback(IUHFInventoryCallback callback);

    UHFTAGInfo readTagFromBuffer();

    List<UHFTAGInfo> readTagFromBufferList();

    List<UHFTAGInfo> readTagFromBufferList_EpcTidUser();

    boolean startLocation(Context context, String epc, int fltPort, int timeout, IUHFLocationCallback callback);

    boolean startRadarLocation(Context context, String epc, int fltPort, int timeout, IUHFRadarLocationCallback callback);
}
