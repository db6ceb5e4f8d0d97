/*
 * Tests the Qcom BLE UHF reader over simulated GATT devices for connection status, link loss, N51
 * and N52 inventory paths, and buffered polling with phase or frequency. setUp registers one
 * device with a near tag and a far tag at -62 dBm. tearDown disconnects both readers and
 * unregisters both addresses. The inventory helpers start a run with a callback, wait for two
 * tags, stop it, and check each tag's address, RSSI and phase. They return the EPCs seen.
 */
package com.rscja.team.qcom.deviceapi;

import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.BluetoothGattLink;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.BleUhfReader;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
public class UHFBleReaderTest {
    static final String MAC = "C0:11:22:33:44:55", MAC2 = "C0:11:22:33:44:56";
    static final String EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002";
    static final String EPC3 = "E20000000000000000000003", EPC4 = "E20000000000000000000004";
    /**
     * Two devices and two readers let the N51 test run inventories on separate links at the same
     * time.
     */
    private final BleUhfReader device = new BleUhfReader(), device2 = new BleUhfReader();
    private final UHFBleReader_qcom reader = new UHFBleReader_qcom(), reader2 = new UHFBleReader_qcom();
    /**
     * Status callbacks can arrive on the link's thread, so a copy-on-write list holds them.
     */
    private final List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        device.module.tags.add(new UhfTag(EPC1, "E2801100200000000000000A", "0000"));
        UhfTag far = new UhfTag(EPC2, "E2801100200000000000000B", "0000");
        // Only the far tag's RSSI is changed, and the helper checks it arrives as -62.0.
        far.rssi = -62;
        device.module.tags.add(far);
        BluetoothGattLink.registerDevice(MAC, device);
    }

    @After
    public void tearDown() {
        reader.disconnect();
        reader2.disconnect();
        BluetoothGattLink.removeDevice(MAC);
        BluetoothGattLink.removeDevice(MAC2);
    }

    private Set<String> inventory(UHFBleReader_qcom reader, String mac) throws InterruptedException {
        return inventory(reader, mac, null);
    }

    /** With the phase asked for, each tag brings its own (94 at -50 dBm, 50 at -62 dBm), and none from a run before. */
    private Set<String> inventory(UHFBleReader_qcom reader, String mac, InventoryParameter parameter) throws InterruptedException {
        // The callback adds from the reader's thread, so both collections are concurrent.
        Set<String> epcs = ConcurrentHashMap.newKeySet();
        List<UHFTAGInfo> tags = new CopyOnWriteArrayList<>();
        reader.setInventoryCallback(tags::add);
        assertTrue(reader.startInventoryTag(parameter));
        assertTrue(reader.isInventorying());
        waitFor(() -> tags.size() >= 2);
        assertTrue(reader.stopInventory());
        assertFalse(reader.isInventorying());
        // A copy is iterated because late callbacks may still append after stopInventory.
        for (UHFTAGInfo tag : new ArrayList<>(tags)) {
            epcs.add(tag.getEPC());
            assertEquals(mac, tag.getExtraData("address"));
            if (tag.getEPC().equals(EPC2)) assertEquals("-62.0", tag.getRssi());
            // Without a parameter the phase must be 0. With the phase asked for, EPC1 gives 94 and
            // EPC2 gives 50.
            assertEquals(parameter == null ? 0 : tag.getEPC().equals(EPC1) ? 94 : 50, tag.getPhase());
        }
        return epcs;
    }

    @Test
    public void connectsReportsItsStatusAndFollowsTheLinkGoingAway() throws Exception {
        assertTrue(reader.connect(MAC, (status, device) -> statuses.add(status)));
        // A successful connect reports CONNECTING and then CONNECTED, in that order.
        assertEquals(List.of(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        assertEquals("N52 V1.1", reader.bleVersion);
        // Unregistering the device drops the link, which the reader must notice without being
        // told.
        BluetoothGattLink.removeDevice(MAC);
        waitFor(() -> statuses.size() > 2); // the status is set before the callback is told
        assertEquals(ConnectionStatus.DISCONNECTED, reader.getConnectStatus());
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(2));
        // Once disconnected, send fails and a reconnect to the missing device fails, ending with
        // DISCONNECTED again.
        assertFalse(reader.send(new byte[]{1}));
        assertFalse(reader.connect(MAC, (status, device) -> statuses.add(status)));
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void n52ReaderIsReadByIndexUntilStopped() throws Exception {
        assertTrue(reader.connect(MAC, null));
        // A default device version starting N52 selects the N52 implementation, checked by
        // identity.
        assertTrue(reader.uhfBle == reader.rfidWithUHFBLEN52_qcom);
        assertEquals(Set.of(EPC1, EPC2), inventory(reader, MAC));
        // An index above 1 shows the reader polled by index more than once before stopping.
        assertTrue(reader.rfidWithUHFBLEN52_qcom.sendIndex > 1);
    }

    @Test
    public void n51ReadersEachSendTheirOwnTagsUntilStopped() throws Exception {
        // An N51 version string switches both readers to the N51 implementation.
        device.bleVersion = device2.bleVersion = "N51 V1.0";
        device2.module.tags.add(new UhfTag(EPC3, "E2801100200000000000000C", "0000"));
        device2.module.tags.add(new UhfTag(EPC4, "E2801100200000000000000D", "0000"));
        BluetoothGattLink.registerDevice(MAC2, device2);
        assertTrue(reader.connect(MAC, null));
        assertTrue(reader2.connect(MAC2, null));
        assertTrue(reader.uhfBle == reader.rfidWithUHFBLEN51_qcom);
        assertEquals(Set.of(EPC1, EPC2), inventory(reader, MAC));
        assertEquals(Set.of(EPC3, EPC4), inventory(reader2, MAC2));
        // After stopInventory the simulated module must no longer be inventorying.
        assertFalse(device.module.isInventorying());
    }

    /** A start asking for the phase right after a plain one is stopped gets no tag of the plain run, nor the reverse. */
    @Test
    public void inventoryAskingForThePhaseRightAfterAPlainOneDeliversEveryTag() throws Exception {
        InventoryParameter phase = new InventoryParameter(new InventoryParameter.ResultData().setNeedPhase(true));
        // Both implementations are run in turn, alternating plain and phase runs ten times. The
        // helper's phase check catches any tag carried over from the previous run.
        for (String version : new String[]{"N51 V1.7", "N52 V3.4"}) {
            device.bleVersion = version;
            assertTrue(reader.connect(MAC, null));
            for (int round = 0; round < 10; round++) {
                assertEquals(Set.of(EPC1, EPC2), inventory(reader, MAC));
                assertEquals(Set.of(EPC1, EPC2), inventory(reader, MAC, phase));
            }
            // Disconnecting before the next version lets connect pick the implementation again.
            reader.disconnect();
        }
    }

    /** The phase follows the simulated tag's signal: 94 at -50 dBm, 50 at -62 dBm. */
    @Test
    public void withoutCallbackTheBufferIsPolledWithThePhaseOrFrequencyAskedFor() throws Exception {
        // The frequency is reported only when asked for; without that it reads as 0.
        device.module.frequency = 915.25f;
        assertTrue(reader.connect(MAC, null));
        assertTrue(reader.startInventoryTag());
        // With no callback set, tags stay in the buffer and come out in order, EPC1 then EPC2.
        UHFTAGInfo first = reader.readTagFromBuffer(), second = reader.readTagFromBuffer();
        assertEquals(EPC1, first.getEPC());
        assertEquals(EPC2, second.getEPC());
        assertEquals(0, second.getPhase());
        assertEquals(0f, second.getFrequencyPoint(), 0f);
        assertTrue(reader.stopInventory());
        // After stopInventory the buffer is empty and a poll gives null.
        assertNull(reader.readTagFromBuffer());

        assertTrue(reader.startInventoryTag(new InventoryParameter(new InventoryParameter.ResultData().setNeedPhase(true))));
        first = reader.readTagFromBuffer();
        second = reader.readTagFromBuffer();
        assertEquals(94, first.getPhase());
        assertEquals(50, second.getPhase());
        assertEquals(0f, second.getFrequencyPoint(), 0f);
        assertTrue(reader.stopInventory());

        assertTrue(reader.startInventoryTag(new InventoryParameter(new InventoryParameter.ResultData().setNeedFrequencyPoint(true))));
        first = reader.readTagFromBuffer();
        second = reader.readTagFromBuffer();
        // Asking for the frequency gives 915.25 for both tags, while the phase stays 0.
        assertEquals(915.25f, first.getFrequencyPoint(), 0.001f);
        assertEquals(EPC2, second.getEPC());
        assertEquals(915.25f, second.getFrequencyPoint(), 0.001f);
        assertEquals(0, second.getPhase());
        assertTrue(reader.stopInventory());
    }
}
