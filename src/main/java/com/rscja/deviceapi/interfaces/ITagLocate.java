/*
 * Pairs startLocate, which takes the EPC and a callback, with stopLocate.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Locates one tag by its EPC.
 */
public interface ITagLocate {
    boolean startLocate(String epc, IUHFLocationCallback locationCallback);

    boolean stopLocate();
}
