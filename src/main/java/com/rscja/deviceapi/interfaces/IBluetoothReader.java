/*
 * Single-method interface, so a lambda can serve as the writer.
 */
package com.rscja.deviceapi.interfaces;

/**
 * A BLE device that frames can be written to.
 */
public interface IBluetoothReader {
    boolean sendData(byte[] data);
}
