/*
 * Passed to IUhfBle.startLocation, which reports the located tag's strength here.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Receives the signal strength of the located tag, 0 (weakest) to 100 (strongest).
 */
public interface IUHFLocationCallback {
    void getLocationValue(int value);
}
