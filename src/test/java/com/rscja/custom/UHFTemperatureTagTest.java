/*
 * Drives the shared `UHFTemperatureTag` reader over a simulated BLE link registered with
 * `BluetoothGattLink`, against one temperature tag whose TID carries calibration fields. Each test
 * checks that starting fails before connecting and succeeds after. It also checks that the
 * callback receives the tag's EPC and temperature, that the module power follows the request and
 * that stopping ends inventory. The callback runs on another thread, so `readings` is guarded by
 * its own monitor. `tearDown` stops, disconnects and unregisters, so the next test starts the
 * singleton reader from a clean state.
 */
package com.rscja.custom;

import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.BluetoothGattLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sim.BleUhfReader;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
public class UHFTemperatureTagTest {
    private static final String MAC = "C0:11:22:33:44:66", EPC = "E28011B0000000000000C0DE";
    private final BleUhfReader device = new BleUhfReader();
    /**
     * `getInstance` returns a shared reader, so state left by one test would carry into the next
     * without `tearDown`.
     */
    private final UHFTemperatureTag reader = UHFTemperatureTag.getInstance();
    private final List<UHFTemperatureTag.TagTemperatureData> readings = new ArrayList<>();

    @Before
    public void setUp() {
        // calibration a0 1000, a1 1000, temp_base 2000, t1 1500 in TID bytes 2-7
        long calibration = 1000L << 36 | 1000L << 25 | 2000L << 13 | 1500L << 2;
        // The shifts (36, 25, 13, 2) pack the four values into 48 bits, which "%012X" prints as
        // twelve hex digits (bytes 2-7) after "E280". The zero padding brings the TID to 24 hex
        // characters.
        String tid = "E280" + String.format("%012X", calibration) + "00000000";
        UhfTag tag = new UhfTag(EPC, tid, "000000000000");
        tag.temperature = 36.5f;
        device.module.tags.add(tag);
        BluetoothGattLink.registerDevice(MAC, device);
        reader.setCallback(data -> {
            synchronized (readings) {
                readings.add(data);
            }
        });
    }

    @After
    public void tearDown() {
        reader.stopInventory();
        reader.disconnect();
        BluetoothGattLink.removeDevice(MAC);
    }

    private UHFTemperatureTag.TagTemperatureData firstReading() throws InterruptedException {
        waitFor(() -> !readings.isEmpty());
        synchronized (readings) {
            // The list is copied under the same lock the callback uses, so a late reading cannot
            // change it mid-read.
            return new ArrayList<>(readings).get(0);
        }
    }

    private void readsTheTagsTemperatureAt(int power) throws InterruptedException {
        // Before `connect`, `startTemperatureInventory` must refuse.
        assertFalse(reader.startTemperatureInventory(power));
        assertTrue(reader.connect(MAC, null));
        assertTrue(reader.startTemperatureInventory(power));
        UHFTemperatureTag.TagTemperatureData data = firstReading();
        assertEquals(EPC, data.getEpc());
        assertEquals(36.5f, data.getTemperature(), 0.001f);
        // The simulated module's power must equal the power passed to `startTemperatureInventory`.
        assertEquals(power, device.module.power);
        assertTrue(reader.stopInventory());
        assertFalse(reader.isInventorying());
    }

    @Test
    public void n52ReaderReadsTheTagsTemperature() throws Exception {
        readsTheTagsTemperatureAt(25);
    }

    @Test
    public void n51ReaderReadsTheTagsTemperature() throws Exception {
        // The device reports a different BLE version string, and the same reading is expected at
        // power 20.
        device.bleVersion = "N51 V1.0";
        readsTheTagsTemperatureAt(20);
    }
}
