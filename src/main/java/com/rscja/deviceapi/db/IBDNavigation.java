/*
 * Contract shared by BDNavigation and its implementation: open and close, restart mode, raw
 * writes, last-known fix data and listener registration, with the listener types nested in
 * BDNavigation.
 */
package com.rscja.deviceapi.db;

import com.rscja.deviceapi.BDNavigation;
import com.rscja.deviceapi.entity.BDLocation;

import java.util.Date;

/**
 * The BD (GNSS) receiver.
 */
public interface IBDNavigation {
    boolean open();

    boolean close();

    /**
     * The mode is one of BDStartModeEnum's HOT, WARM or COLD.
     */
    void changeBDStartMode(BDNavigation.BDStartModeEnum modeEnum);

    boolean writeData(byte[] data);

    int getLastSatelliteUCount();

    /**
     * Milliseconds from opening (or restarting) to the first fix; -1 before it.
     */
    int getTimeToFirstFix();

    BDLocation getLastLocation();

    Date getLastUTCDateTime();

    int getLastsatelliteVCount();

    void addBDLocationListener(BDNavigation.BDLocationListener bdLocationlistener);

    void addBDStatusListener(BDNavigation.BDStatusListener bdStatusListener);

    void addTestBDRawDataListener(BDNavigation.TestResultRawData resultRawData);
}
