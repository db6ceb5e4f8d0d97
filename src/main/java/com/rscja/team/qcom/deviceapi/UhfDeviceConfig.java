/*
 * Holds process-wide static state for the BLE reader code: two barcode-prefix flags that start at
 * 0 (off), and the receiver of the pending Wi-Fi scan, which stays null until it is set.
 */
package com.rscja.team.qcom.deviceapi;

import com.rscja.deviceapi.RxWifi;

/**
 * Settings of the connected BLE reader: whether its barcodes start with the Code ID and the SSI
 * symbology byte (1: yes), and the RxWifi that sent the last Wi-Fi scan, which receives its results.
 */
public class UhfDeviceConfig {
    public static int isBarcodeDataContainCodeID = 0;
    public static int isBarcodeDataContainSSIID = 0;
    public static RxWifi rxWifi = null;
}
