/*
 * Reports a status together with the device it concerns, with the device typed by T.
 */
package com.rscja.deviceapi.interfaces;

public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus status, T device);
}
