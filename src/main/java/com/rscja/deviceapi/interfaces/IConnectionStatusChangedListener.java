/*
 * Single-method listener; unlike ConnectionStatusCallback, it receives only the new status and no
 * device.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Told when a link's connection status changes.
 */
public interface IConnectionStatusChangedListener {
    void onStatusChanged(ConnectionStatus status);
}
