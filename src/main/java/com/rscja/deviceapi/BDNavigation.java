/*
 * Process-wide singleton facade: getInstance builds it once under the class lock, and the
 * constructor fetches BDNavigationImpl's instance, so every call forwards unchanged to that
 * implementation. A ConfigurationException from that fetch propagates out of getInstance and
 * leaves single null, so a later call tries again. Listeners and the raw-data callback are handed
 * straight to the implementation through the add methods, so how they are stored and which thread
 * calls them is decided there, not here.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.db.BDNavigationImpl;
import com.rscja.deviceapi.db.IBDNavigation;
import com.rscja.deviceapi.entity.BDLocation;
import com.rscja.deviceapi.entity.SatelliteEntity;
import com.rscja.deviceapi.exception.ConfigurationException;

import java.util.Date;
import java.util.List;

/**
 * The BD (GNSS) receiver: opens it, restarts it, and reports its position, satellites and time.
 */
public class BDNavigation implements IBDNavigation {

    /**
     * The restart modes changeBDStartMode passes on.
     */
    public enum BDStartModeEnum {
        HOT,
        WARM,
        COLD
    }

    public interface BDLocationListener {
        /** A new position; null after a restart. */
        void onLocationChanged(BDLocation location);

        /** Each chunk of NMEA text received. */
        void onDataResult(String data);
    }

    public interface BDStatusListener {
        void onBDSatelliteLocating();

        void onBDSatelliteChanged(List<SatelliteEntity> satellites);

        void onBDSatelliteViewChanged(int count);

        void onBDSatelliteUsedChanged(int count);

        /** A fix, with the count of satellites used. */
        void onBDSatelliteFIX(int usedCount);

        /** Speed over ground in km/h. */
        void onSpeed(double speed);
    }

    /**
     * Two overloads: one with text, one with a byte buffer and len, the count of valid bytes in
     * it.
     */
    public interface TestResultRawData {
        void ResultALLRawData(String data);

        void ResultALLRawData(byte[] data, int len);
    }

    /**
     * Written only inside the synchronized getInstance; stays null until a construction succeeds.
     */
    private static BDNavigation single = null;
    /**
     * Final and set once by the constructor; every method delegates to it, so behaviour under
     * concurrent calls is the implementation's.
     */
    private final IBDNavigation impl;

    private BDNavigation() throws ConfigurationException {
        impl = BDNavigationImpl.getInstance();
    }

    public static synchronized BDNavigation getInstance() throws ConfigurationException {
        if (single == null) {
            single = new BDNavigation();
        }
        return single;
    }

    @Override
    public boolean open() {
        return impl.open();
    }

    @Override
    public boolean close() {
        return impl.close();
    }

    @Override
    public void changeBDStartMode(BDStartModeEnum modeEnum) {
        impl.changeBDStartMode(modeEnum);
    }

    @Override
    public boolean writeData(byte[] data) {
        return impl.writeData(data);
    }

    @Override
    public int getLastSatelliteUCount() {
        return impl.getLastSatelliteUCount();
    }

    @Override
    public int getTimeToFirstFix() {
        return impl.getTimeToFirstFix();
    }

    @Override
    public BDLocation getLastLocation() {
        return impl.getLastLocation();
    }

    @Override
    public Date getLastUTCDateTime() {
        return impl.getLastUTCDateTime();
    }

    @Override
    public int getLastsatelliteVCount() {
        return impl.getLastsatelliteVCount();
    }

    @Override
    public void addBDLocationListener(BDLocationListener bdLocationlistener) {
        impl.addBDLocationListener(bdLocationlistener);
    }

    @Override
    public void addBDStatusListener(BDStatusListener bdStatusListener) {
        impl.addBDStatusListener(bdStatusListener);
    }

    @Override
    public void addTestBDRawDataListener(TestResultRawData resultRawData) {
        impl.addTestBDRawDataListener(resultRawData);
    }
}
