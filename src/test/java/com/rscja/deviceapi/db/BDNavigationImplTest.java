/*
 * Tests the BD navigation implementation against a simulated GNSS receiver registered on the UART
 * that the BD configuration names. setUp sets the default zone to Asia/Shanghai, so the tests
 * check UTC handling under a non-UTC default. It also resets the singleton and advances the fake
 * clock past the point where parsing starts. Each test opens the receiver, has it emit sentences
 * for a given time, position and satellite set, and polls with waitFor until the parsed state
 * appears. tearDown closes the navigation, unregisters the receiver and restores the zone.
 */
package com.rscja.deviceapi.db;

import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.rscja.deviceapi.BDNavigation;
import com.rscja.deviceapi.entity.BDLocation;
import com.rscja.deviceapi.entity.SatelliteEntity;
import com.rscja.team.qcom.DeviceConfiguration_qcom;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import sim.GnssReceiver;

@RunWith(RobolectricTestRunner.class)
public class BDNavigationImplTest {
    static final Date UTC = new Date(1710506119000L); // 2024-03-15 12:35:19 UTC
    /**
     * Five satellites, so a fix that lists all of them reports a view count of 5.
     */
    static final int[][] SATELLITES = {{1, 45, 120, 40}, {3, 30, 200, 38}, {6, 60, 10, 42}, {8, 15, 300, 35}, {11, 70, 90, 44}};

    private final GnssReceiver gnss = new GnssReceiver();
    /**
     * The default zone is JVM-wide, so the original is saved here and restored in tearDown.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private String uart;
    private BDNavigationImpl nav;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        uart = DeviceConfiguration_qcom.builderBDConfiguration().getUart();
        HardwareInterface_qcom.getInstance().registerDevice(uart, gnss);
        // Clearing the instance makes getInstance bind a new implementation to this test's
        // receiver.
        BDNavigationImpl.instance = null;
        nav = BDNavigationImpl.getInstance();
        // The fake clock starts at boot; the receiver's output is parsed from 2 s after it.
        SystemClock.sleep(2500);
    }

    @After
    public void tearDown() {
        nav.close();
        HardwareInterface_qcom.getInstance().unregisterDevice(uart);
        TimeZone.setDefault(zone);
    }

    @Test
    public void openedReceiverReportsPositionSatellitesSpeedAndUtcTime() throws Exception {
        double[] speed = {0};
        int[] satellitesListed = {0};
        int[] usedAtFix = {-1};
        nav.addBDStatusListener(new BDNavigation.BDStatusListener() {
            public void onBDSatelliteLocating() {}
            public void onBDSatelliteChanged(List<SatelliteEntity> satellites) { satellitesListed[0] = satellites.size(); }
            public void onBDSatelliteViewChanged(int count) {}
            public void onBDSatelliteUsedChanged(int count) {}
            public void onBDSatelliteFIX(int usedCount) { usedAtFix[0] = usedCount; }
            public void onSpeed(double kmh) { speed[0] = kmh; }
        });
        assertTrue(nav.open());
        assertTrue(gnss.commands.contains("$CFGSYS,h00000090*56"));
        assertTrue(gnss.commands.contains("$CFGSAVE"));

        // The fourth position value is the speed. 10 knots × 1.852 gives the 18.52 km/h checked
        // below. The 4 is the number of satellites used.
        gnss.emit(UTC, new double[]{39.975, -116.385, 45.6, 10.0}, 4, SATELLITES);
        waitFor(() -> nav.getLastLocation() != null);

        BDLocation location = nav.getLastLocation();
        assertEquals(39.975, location.getLatitude(), 1e-6);
        // A negative longitude must come through with its sign, not as the eastern value.
        assertEquals(-116.385, location.getLongitude(), 1e-6);
        assertEquals(45.6, location.getAltitude(), 1e-6);
        assertEquals(18.52, speed[0], 1e-6);
        assertEquals(5, nav.getLastsatelliteVCount());
        assertEquals(4, nav.getLastSatelliteUCount());
        assertEquals(4, usedAtFix[0]);
        assertEquals(5, satellitesListed[0]);
        // Once a fix exists, the time to first fix is no longer the -1 it reports beforehand.
        assertTrue(nav.getTimeToFirstFix() >= 0);
        assertEquals(UTC, nav.getLastUTCDateTime());

        assertTrue(nav.close());
        // After close, raw writes fail.
        assertFalse(nav.writeData("$CFGSAVE\r\n".getBytes()));
    }

    @Test
    public void eachFixKeepsItsOwnSatelliteCountsWithoutAListener() throws Exception {
        assertTrue(nav.open());
        // No listener is registered in this test, yet the counts must still be recorded per fix.
        gnss.emit(UTC, new double[]{39.975, 116.385, 45.6, 0}, 4, SATELLITES);
        waitFor(() -> nav.getLastLocation() != null);
        assertEquals(5, nav.getLastsatelliteVCount());
        assertEquals(4, nav.getLastSatelliteUCount());

        // The second fix lists 3 satellites with 2 used. The wait keys on the latitude change,
        // because the location is already non-null from the first fix.
        gnss.emit(UTC, new double[]{39.5, 116.385, 45.6, 0}, 2, Arrays.copyOf(SATELLITES, 3));
        waitFor(() -> nav.getLastLocation().getLatitude() < 39.9);
        assertEquals(3, nav.getLastsatelliteVCount());
        assertEquals(2, nav.getLastSatelliteUCount());
    }

    @Test
    public void timeWithoutAFixComesFromZda() throws Exception {
        assertTrue(nav.open());
        // With no position there is no fix, so the time must come from the ZDA sentence alone.
        gnss.emit(UTC, null, 0, SATELLITES);
        waitFor(() -> nav.getLastUTCDateTime() != null);

        assertEquals(UTC, nav.getLastUTCDateTime());
        assertNull(nav.getLastLocation());
        assertEquals(-1, nav.getTimeToFirstFix());
    }

    @Test
    public void coldRestartIsSentAndClearsTheFix() throws Exception {
        assertTrue(nav.open());
        gnss.emit(UTC, new double[]{39.975, 116.385, 45.6, 0}, 4, SATELLITES);
        waitFor(() -> nav.getLastLocation() != null);

        // The cold-start command must be the last one sent. It also clears the location, time to
        // first fix and view count.
        nav.changeBDStartMode(BDNavigation.BDStartModeEnum.COLD);
        assertEquals("$RESET,0,hFF*0D", gnss.commands.get(gnss.commands.size() - 1));
        assertNull(nav.getLastLocation());
        assertEquals(-1, nav.getTimeToFirstFix());
        assertEquals(0, nav.getLastsatelliteVCount());
    }

    @Test
    public void rawCommandsReachTheReceiverAndRawDataComesBack() throws Exception {
        StringBuilder raw = new StringBuilder();
        nav.addTestBDRawDataListener(new BDNavigation.TestResultRawData() {
            // The raw-data callback runs on the reading thread, so appends and the polling check
            // synchronize on the same builder.
            public void ResultALLRawData(String data) { synchronized (raw) { raw.append(data); } }
            public void ResultALLRawData(byte[] data, int len) {}
        });
        assertTrue(nav.open());
        // The receiver records commands without their trailing CR LF.
        assertTrue(nav.writeData("$PCAS02,1000*2E\r\n".getBytes()));
        assertTrue(gnss.commands.contains("$PCAS02,1000*2E"));

        gnss.emit(UTC, null, 0, SATELLITES);
        waitFor(() -> { synchronized (raw) { return raw.indexOf("$BDZDA,123519.00,15,03,2024") >= 0; } });
    }

    @Test
    public void openFailsAndPowersOffWhenThePortDoesNotOpen() {
        // With the receiver unregistered the port cannot open; open must then fail and leave GNSS
        // unpowered.
        HardwareInterface_qcom.getInstance().unregisterDevice(uart);
        assertFalse(nav.open());
        assertFalse(HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.GNSS));
    }
}
