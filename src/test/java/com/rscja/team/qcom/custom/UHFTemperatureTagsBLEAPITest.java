/*
 * Tests the BLE temperature-tag API against a simulated BLE UHF reader registered under a fixed
 * MAC address. setUp adds a logging tag, registers the device with BluetoothGattLink and connects.
 * tearDown stops any inventory, disconnects and unregisters the device, so each test starts from a
 * clean link. The tests cover tag state and logging, filtered reads, what happens when no matching
 * or sensing tag is present, and a temperature inventory that reports each tag through a callback.
 */
package com.rscja.team.qcom.custom;

import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.UHFTemperatureTagsAPI;
import com.rscja.custom.UHFTemperatureTagsAPI.TagState;
import com.rscja.deviceapi.BluetoothGattLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sim.BleUhfReader;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
public class UHFTemperatureTagsBLEAPITest {
    private static final String MAC = "C0:11:22:33:44:77";
    private static final String EPC1 = "E20000000000000000000011", EPC2 = "E20000000000000000000012", EPC3 = "E20000000000000000000013";
    private final BleUhfReader device = new BleUhfReader();
    private final UHFTemperatureTagsBLEAPI api = UHFTemperatureTagsBLEAPI.getInstance();
    private UhfTag logger;

    @Before
    public void setUp() {
        // The logger's password is 11223344, which stopLogging must be given.
        logger = new UhfTag(EPC1, "E2801100200000000000000A", "0000", "11223344", "00000000");
        logger.temperature = 23.75f;
        logger.voltage = 3.1f;
        // The starting state word; the first assertion expects it to read as BATTERY_VOLTAGE_HIGH
        // alone.
        logger.state = 0x0100;
        device.module.tags.add(logger);
        // connect only finds devices registered with BluetoothGattLink, so registration must come
        // first.
        BluetoothGattLink.registerDevice(MAC, device);
        assertTrue(api.connect(MAC, null));
    }

    @After
    public void tearDown() {
        api.stopInventory();
        api.disconnect();
        BluetoothGattLink.removeDevice(MAC);
    }

    @Test
    public void logsAndReadsTheTagsTemperatureStateAndVoltage() {
        assertEquals(List.of(TagState.BATTERY_VOLTAGE_HIGH), api.checkTagState());
        assertTrue(api.initRegFile(1, 2, 0, null));
        assertTrue(api.startLogging(-10f, 40f, 60, 100));
        // After startLogging the filtered state check also reports MEASURING_TEMPERATURE.
        assertEquals(List.of(TagState.BATTERY_VOLTAGE_HIGH, TagState.MEASURING_TEMPERATURE), api.checkTagState(1, 32, 96, EPC1));
        // A wrong password leaves logging running. The right one returns the state word to its
        // starting value.
        assertFalse(api.stopLogging("00000000"));
        assertTrue(api.stopLogging("11223344"));
        assertEquals(0x0100, logger.state);

        // Asking for three readings gives three samples, each the tag's 23.75.
        UHFTemperatureTagsAPI.MultipleTemperatureInfo multiple = api.readMultipleTemperature(3, 100);
        assertEquals(3, multiple.dataCount);
        assertArrayEquals(new float[]{23.75f, 23.75f, 23.75f}, multiple.temperatures, 0.001f);
        float[] temps = new float[1];
        // The filtered reads return their value through the one-element array and report success
        // as a boolean.
        assertTrue(api.readTagTemp(1, 32, 96, EPC1, temps));
        assertEquals(23.75f, temps[0], 0.001f);
        float[] voltage = new float[1];
        assertTrue(api.readTagVoltage(voltage));
        assertEquals(3.1f, voltage[0], 0.001f);
    }

    @Test
    public void aTagOutsideTheFilterOrWithoutSensorGivesNothing() {
        // EPC2 matches no tag here. E200 is 16 bits, short of the 96-bit filter length, so both
        // checks give null.
        assertNull(api.checkTagState(1, 32, 96, EPC2));
        assertNull(api.checkTagState(1, 32, 96, "E200"));
        // Only a tag with no temperature or voltage set is left, so the voltage read fails and the
        // multiple read gives null.
        device.module.tags.clear();
        device.module.tags.add(new UhfTag(EPC2, "E2801100200000000000000B", "0000"));
        assertFalse(api.readTagVoltage(new float[1]));
        assertNull(api.readMultipleTemperature(2, 100));
    }

    @Test
    public void temperatureInventoryDecodesEachTagsQuarterDegrees() throws Exception {
        // All three temperatures are multiples of 0.25, including a negative one, so exact
        // decoding can be checked.
        UhfTag cold = new UhfTag(EPC2, "E2801100200000000000000B", "0000");
        cold.temperature = 0.75f;
        cold.sensorCode = 0x1234;
        UhfTag frozen = new UhfTag(EPC3, "E2801100200000000000000C", "0000");
        frozen.temperature = -5.25f;
        device.module.tags.add(cold);
        device.module.tags.add(frozen);
        Map<String, UHFTemperatureTagsAPI.TemperatureTagInfo> seen = new HashMap<>();
        // The callback runs off the test thread, so writes to the map and the copy taken
        // afterwards share its lock.
        api.setInventoryCallback((UHFTemperatureTagsAPI.IUHFInventoryTempCallback) info -> {
            synchronized (seen) {
                seen.put(info.tagInfo.getEPC(), info);
            }
        });
        assertTrue(api.setEPCAndTemperatureMode());
        assertTrue(api.startInventoryTag());
        // Keying by EPC means three entries show every tag was reported at least once.
        waitFor(() -> seen.size() >= 3);
        assertTrue(api.stopInventory());
        Map<String, UHFTemperatureTagsAPI.TemperatureTagInfo> copy;
        synchronized (seen) {
            copy = new HashMap<>(seen);
        }
        assertEquals(23.75f, copy.get(EPC1).temperature, 0.001f);
        assertEquals(0.75f, copy.get(EPC2).temperature, 0.001f);
        // cold is the only tag given a sensor code, and it must arrive as sensorData.
        assertEquals(0x1234, copy.get(EPC2).sensorData);
        assertEquals(-5.25f, copy.get(EPC3).temperature, 0.001f);
        assertTrue(copy.get(EPC3).valid);
    }
}
