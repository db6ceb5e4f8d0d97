/*
 * Drives RFIDWithUHFUART against the simulated UhfModule under Robolectric. Every test starts from
 * openReader, which frees the singleton reader, resets the module, loads the same three tags and
 * opens the port in EPC-only mode. Tests then call the reader API and compare results with what
 * the module and its tags hold, reading module fields such as tags, temperature, firmware and boot
 * directly. Continuous inventory delivers tags on another thread through the callback, so collect,
 * waitFor and epcs poll with a 3 s limit and read the shared list under its lock.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.FilterEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.LowBatteryEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.LowBatteryException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.team.qcom.deviceapi.DeviceAPI;
import com.rscja.team.qcom.deviceapi.RFIDWithUHFUART_qcom;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import sim.UhfModule;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFUARTTest {
    /**
     * EPC1 and EPC2 share their first 16 bits, E280, which j5 uses as a filter that matches both
     * and misses EPC3.
     */
    static final String EPC1 = "E28011700000020A1B2C0001", EPC2 = "E28011700000020A1B2C0002", EPC3 = "300833B2DDD9014000000003";
    /**
     * Only EPC1's TID is named because j4 and j5 check it; its last 16 bits, A001 at bit 80, form
     * j5's TID filter.
     */
    static final String TID1 = "E2801170200000000000A001";
    /**
     * Passwords every tag is built with; j4 reads ACCESS back from reserved words 2 and 3.
     */
    static final String ACCESS = "12345678", KILL = "87654321";

    Application app;
    UhfModule module;
    RFIDWithUHFUART uhf;

    /**
     * Builds a simulated tag whose user bank is the fixed 32-hex-digit string, eight words, so
     * user word 1 reads 2222 and words 1 to 2 read 22223333. rssi decides which tag single
     * inventory returns and is reported as text such as -40.00.
     */
    static UhfTag tag(String epc, String tid, float rssi) {
        UhfTag tag = new UhfTag(epc, tid, "11112222333344445555666677778888", ACCESS, KILL);
        tag.rssi = rssi;
        return tag;
    }

    /** The three tags of every test: EPC1 strongest, EPC3 weakest. */
    static RFIDWithUHFUART openReader(Application app, UhfModule module) throws Exception {
        // getInstance hands every test the same reader, so it is freed first to drop any port or
        // state an earlier test left open; the result of free is ignored.
        RFIDWithUHFUART uhf = RFIDWithUHFUART.getInstance();
        uhf.free();
        // Reset and refilled before init, so the reader opens onto the module state and the three
        // tags every test expects.
        module.reset();
        module.tags.clear();
        module.tags.addAll(Arrays.asList(tag(EPC1, TID1, -40f), tag(EPC2, "E2801170200000000000A002", -55f), tag(EPC3, "E2003412013FF00000000003", -70f)));
        // Only /dev/ttyS1 reaches the simulated module; j1 shows init failing on another port.
        uhf.setUart("/dev/ttyS1");
        assertTrue(uhf.init(app));
        // Forces EPC-only output, so tags carry no TID unless a test switches mode.
        uhf.setEPCMode();
        return uhf;
    }

    static List<UHFTAGInfo> collect(RFIDWithUHFUART uhf, int count) throws InterruptedException {
        // Synchronized because the callback runs on the reader's thread while this thread polls
        // the size.
        List<UHFTAGInfo> tags = Collections.synchronizedList(new ArrayList<>());
        // The callback is set before starting, so no tag of this run is missed.
        uhf.setInventoryCallback(tags::add);
        assertTrue(uhf.startInventoryTag(new InventoryParameter(true)));
        // Returns once count tags have arrived, or fails after 3 s; more may still arrive before
        // stopInventory takes effect.
        waitFor(() -> tags.size() >= count);
        assertTrue(uhf.stopInventory());
        // Cleared so this list stops growing and later runs in the same test do not add to it.
        uhf.setInventoryCallback(null);
        return tags;
    }

    /** Polls until done holds, for up to 3 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of 10 ms bound the wait to about 3 s. The condition is checked once more
        // afterwards, so a timeout fails the test instead of returning silently.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    static Set<String> epcs(List<UHFTAGInfo> tags) {
        // The TreeSet drops repeats and sorts, so callers compare sets regardless of delivery
        // order.
        Set<String> out = new TreeSet<>();
        synchronized (tags) { // the reader's thread may still deliver
            for (UHFTAGInfo t : tags) out.add(t.getEPC());
        }
        return out;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        module = DeviceAPI.getInstance().getUhfModule();
        // Every test starts with the reader open, in EPC mode, over the three tags.
        uhf = openReader(app, module);
    }

    @Test
    public void j1_initAndFreeFollowTheModuleAndTellTheCallback() {
        List<ConnectionStatus> seen = new ArrayList<>();
        uhf.setConnectionStatusCallback((status, device) -> seen.add(status));
        // free reports DISCONNECTED. The failed init on ttyS9 then reports CONNECTING and
        // DISCONNECTED, and the good init CONNECTING and CONNECTED, giving the five entries
        // checked below.
        uhf.free();
        assertEquals(ConnectionStatus.DISCONNECTED, uhf.getConnectStatus());
        assertFalse(uhf.isPowerOn());
        // With the reader closed, single inventory yields null rather than throwing.
        assertNull(uhf.inventorySingleTag());

        uhf.setUart("/dev/ttyS9");
        assertFalse("no module on that port", uhf.init(app));
        uhf.setUart("/dev/ttyS1");
        assertTrue(uhf.init(app));
        assertTrue(uhf.isPowerOn());
        assertEquals(ConnectionStatus.CONNECTED, uhf.getConnectStatus());
        assertEquals(Arrays.asList(ConnectionStatus.DISCONNECTED, ConnectionStatus.CONNECTING, ConnectionStatus.DISCONNECTED,
                ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), seen);
        // Cleared so the listener does not outlive this test on the shared singleton.
        uhf.setConnectionStatusCallback(null);
    }

    @Test
    public void j2_continuousInventoryDeliversEachTagOnceOrFillsTheBuffer() throws Exception {
        List<UHFTAGInfo> tags = collect(uhf, 3);
        assertFalse(uhf.isInventorying());
        // With three tags in the field, exactly three deliveries are expected, one per EPC.
        assertEquals(3, tags.size());
        assertEquals(new TreeSet<>(Arrays.asList(EPC1, EPC2, EPC3)), epcs(tags));
        // The first delivered is EPC1, the strongest at -40, with its rssi given to two decimals
        // and antenna 1.
        assertEquals("-40.00", tags.get(0).getRssi());
        assertEquals("1", tags.get(0).getAnt());

        // No callback is set now, so this run keeps tags for readTagFromBuffer, which yields EPC1
        // and then EPC2.
        assertTrue(uhf.startInventoryTag());
        assertTrue(uhf.isInventorying());
        assertEquals(EPC1, uhf.readTagFromBuffer().getEPC());
        assertEquals(EPC2, uhf.readTagFromBuffer().getEPC());
        assertTrue(uhf.stopInventory());
        // After stopInventory the buffer yields null, even though EPC3 was never read from it.
        assertNull(uhf.readTagFromBuffer());
    }

    @Test
    public void j3_singleInventoryGivesTheStrongestTagWithPhaseAndFrequencyWhenAsked() {
        // Single inventory returns the strongest tag, EPC1.
        UHFTAGInfo tag = uhf.inventorySingleTag();
        assertEquals(EPC1, tag.getEPC());
        // PC 3000 gives an EPC length of six words (0x3000 >> 11 = 6), matching the 96-bit EPC;
        // TID stays null in EPC-only mode.
        assertEquals("3000", tag.getPc());
        assertNull(tag.getTid());

        // The hop point set here is the frequency the tag reports when the parameter asks for it.
        assertTrue(uhf.setFreHop(915.25f));
        InventoryParameter parameter = new InventoryParameter(new InventoryParameter.ResultData().setNeedPhase(true).setNeedFrequencyPoint(true));
        tag = uhf.inventorySingleTag(parameter);
        assertEquals(EPC1, tag.getEPC());
        assertEquals(915.25f, tag.getFrequencyPoint(), 0.001f);
        assertTrue(tag.getPhase() > 0);

        // With no tags in the field the result is null.
        module.tags.clear();
        assertNull(uhf.inventorySingleTag());
    }

    @Test
    public void j4_outputModesShapeEachTag() {
        assertTrue(uhf.setEPCAndTIDMode());
        assertEquals(TID1, uhf.inventorySingleTag().getTid());

        // User offset 1, length 2 words: from the user bank 1111 2222 3333..., words 1 and 2 read
        // 22223333.
        assertTrue(uhf.setEPCAndTIDUserMode(1, 2));
        UHFTAGInfo tag = uhf.inventorySingleTag();
        assertEquals(TID1, tag.getTid());
        assertEquals("22223333", tag.getUser());
        assertEquals(InventoryModeEntity.MODE_EPC_TID_USER, uhf.getEPCAndTIDUserMode().getMode());

        // A TID length of 2 words gives the first eight hex digits of TID1, E2801170; reserved
        // words 2 and 3 hold the access password.
        InventoryModeEntity reserved = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID_RESERVED)
                .setTidLength(2).setReservedOffset(2).setReservedLength(2).setHexAccessPassword(ACCESS).build();
        assertTrue(uhf.setEPCAndTIDUserMode(reserved));
        tag = uhf.inventorySingleTag();
        assertEquals("E2801170", tag.getTid());
        assertEquals(ACCESS, tag.getReserved());
        // The getter returns an entity equal to the one set, so every builder field is kept.
        assertEquals(reserved, uhf.getEPCAndTIDUserMode());

        assertTrue(uhf.setEPCMode());
        // FastID adds the TID even in EPC-only mode, and turning it off removes it again.
        assertTrue(uhf.setFastID(true));
        assertEquals(1, uhf.getFastId());
        assertEquals(TID1, uhf.inventorySingleTag().getTid());
        assertTrue(uhf.setFastID(false));
        assertNull(uhf.inventorySingleTag().getTid());

        // Mode 1 only round-trips here; no inventory checks its effect.
        FastInventoryEntity fast = new FastInventoryEntity();
        fast.setMode(1);
        assertTrue(uhf.setFastInventoryMode(fast));
        assertEquals(1, uhf.getFastInventoryMode().getMode());
    }

    @Test
    public void j4_tagFocusReportsEachTagOnceEvenWithoutTagUnique() throws Exception {
        // With tag focus on, a buffered run yields each tag once, in the order EPC1, EPC2, EPC3,
        // and then null, which ends the loop.
        assertTrue(uhf.setTagFocus(true));
        assertEquals(1, uhf.getTagFocus());
        assertTrue(uhf.startInventoryTag());
        List<String> seen = new ArrayList<>();
        for (UHFTAGInfo t; (t = uhf.readTagFromBuffer()) != null; ) seen.add(t.getEPC());
        uhf.stopInventory();
        assertEquals(Arrays.asList(EPC1, EPC2, EPC3), seen);
    }

    @Test
    public void j5_filtersNarrowTheInventory() throws Exception {
        // Bank 1 from bit 32, where the EPC starts after the CRC and PC words, over 96 bits: this
        // is the full EPC2, so only EPC2 is collected.
        assertTrue(uhf.setFilter(1, 32, 96, EPC2));
        assertEquals(Collections.singleton(EPC2), epcs(collect(uhf, 1)));

        // Both filters must match. E280 at EPC bit 32 fits EPC1 and EPC2, and A001 at TID bit 80
        // (hex digits 20 to 23 of the TID) fits only TID1, leaving EPC1.
        assertTrue(uhf.setFilter(Arrays.asList(new FilterEntity(1, 32, 16, "E280"), new FilterEntity(2, 80, 16, "A001"))));
        assertEquals(EPC1, uhf.inventorySingleTag().getEPC());
        // A003 matches no tag's TID, so no tag is returned.
        assertTrue(uhf.setFilter(Arrays.asList(new FilterEntity(1, 32, 16, "E280"), new FilterEntity(2, 80, 16, "A003"))));
        assertNull(uhf.inventorySingleTag());

        // An empty list clears all filters and brings all three tags back.
        assertTrue(uhf.setFilter(new ArrayList<>()));
        assertEquals(3, collect(uhf, 3).size());
        // 32 bits need eight hex digits; E2 gives eight bits, so the call is refused.
        assertFalse("filter data shorter than its length", uhf.setFilter(1, 32, 32, "E2"));
    }

    @Test
    public void j6_writeThenReadEraseAndWriteTheEpc() {
        // Two words go over the user bank's 1111 2222 3333: reading three words gives CAFEBABE
        // followed by the untouched 3333.
        assertTrue(uhf.writeData(ACCESS, 3, 0, 2, "CAFEBABE"));
        assertEquals("CAFEBABE3333", uhf.readData(ACCESS, 3, 0, 3));

        // The filter on EPC3 selects which tag is written; EPC2's user word 1 keeps its 2222.
        assertTrue(uhf.writeData(ACCESS, 1, 32, 96, EPC3, 3, 1, 1, "0BAD"));
        assertEquals("0BAD", uhf.readData(ACCESS, 1, 32, 96, EPC3, 3, 1, 1));
        assertEquals("2222", uhf.readData(ACCESS, 1, 32, 96, EPC2, 3, 1, 1));

        // Block write and then erase of user words 4 and 5 on EPC2; erase leaves zeros.
        assertTrue(uhf.blockWriteData(ACCESS, 1, 32, 96, EPC2, 3, 4, 2, "01020304"));
        assertEquals("01020304", uhf.readData(ACCESS, 1, 32, 96, EPC2, 3, 4, 2));
        assertTrue(uhf.eraseData(ACCESS, 1, 32, 96, EPC2, 3, 4, 2));
        assertEquals("00000000", uhf.readData(ACCESS, 1, 32, 96, EPC2, 3, 4, 2));

        // After a two-word EPC is written, the test expects PC 1000, a length of two words (0x1000
        // >> 11 = 2), so the tag is found by a 32-bit filter on its new EPC.
        assertTrue(uhf.writeDataToEpc(ACCESS, 1, 32, 96, EPC3, "AAAABBBB"));
        assertTrue(uhf.setFilter(1, 32, 32, "AAAABBBB"));
        UHFTAGInfo renamed = uhf.inventorySingleTag();
        assertEquals("AAAABBBB", renamed.getEPC());
        assertEquals("1000", renamed.getPc());
    }

    @Test
    public void j6_accessErrors() {
        // Each refused call returns null or false and, where checked, leaves the reason in
        // getErrCode.
        assertNull("wrong access password", uhf.readData("00000001", 3, 0, 1));
        assertEquals(UhfTag.ERR_PASSWORD, uhf.getErrCode());
        assertNull("not hex", uhf.readData("1234567G", 3, 0, 1));
        assertNull("too short", uhf.readData("1234", 3, 0, 1));
        assertFalse("data is not the word count", uhf.writeData(ACCESS, 3, 0, 2, "CAFE"));
        // Words 4 to 7 need eight words, and the TID bank, built from a 24-hex-digit TID, is
        // expected to hold only six.
        assertNull("past the end of the bank", uhf.readData(ACCESS, 2, 4, 4));
        assertEquals(UhfTag.ERR_OVERRUN, uhf.getErrCode());
        // FFFF matches no tag's first EPC word (E280, E280, 3008), so no tag is selected.
        assertNull("no such tag", uhf.readData(ACCESS, 1, 32, 16, "FFFF", 3, 0, 1));
        assertEquals(UhfModule.ERR_NO_TAG, uhf.getErrCode());
    }

    @Test
    public void j7_lockKillAndBlockPermalock() throws Exception {
        // The expected lock codes are fixed values here; the unknown mode 5 yields null.
        String lockUser = uhf.generateLockCode(new ArrayList<>(Collections.singletonList(IUHF.LOCK_USER)), IUHF.LOCK_MODE_LOCK);
        assertEquals("000C02", lockUser);
        assertEquals("03FCFF", uhf.generateLockCode(new ArrayList<>(Arrays.asList(IUHF.LOCK_ACCESS, IUHF.LOCK_EPC, IUHF.LOCK_TID, IUHF.LOCK_USER)), IUHF.LOCK_MODE_PLOCK));
        assertNull(uhf.generateLockCode(new ArrayList<>(Collections.singletonList(IUHF.LOCK_USER)), 5));
        // Locking needs the right access password. Afterwards the user bank refuses a write with
        // 00000000 but accepts one with ACCESS.
        assertFalse("lock needs the access password", uhf.lockMem("00000000", lockUser));
        assertTrue(uhf.lockMem(ACCESS, lockUser));
        assertFalse("user bank locked", uhf.writeData("00000000", 3, 0, 1, "AAAA"));
        assertEquals(UhfTag.ERR_LOCKED, uhf.getErrCode());
        assertTrue(uhf.writeData(ACCESS, 3, 0, 1, "AAAA"));

        // With the first mask bit set, word 0 of EPC2's user bank is expected to refuse writes
        // while word 1 still accepts them.
        byte[] mask = {(byte) 0x80, 0};
        assertTrue(uhf.uhfBlockPermalock(ACCESS, 1, 32, 96, EPC2, 3, 0, 1, 1, mask));
        assertFalse(uhf.writeData(ACCESS, 1, 32, 96, EPC2, 3, 0, 1, "BBBB"));
        assertTrue(uhf.writeData(ACCESS, 1, 32, 96, EPC2, 3, 1, 1, "BBBB"));
        byte[] state = new byte[2];
        // The same call with 0 in place of 1 fills state with the current lock bits, which must
        // equal the mask just written.
        assertTrue(uhf.uhfBlockPermalock(ACCESS, 1, 32, 96, EPC2, 3, 0, 1, 0, state));
        assertArrayEquals(mask, state);

        assertFalse("wrong kill password", uhf.killTag("11111111", 1, 32, 96, EPC3));
        assertTrue(uhf.killTag(KILL, 1, 32, 96, EPC3));
        // After the kill, collect waits for only two tags, and EPC3 must be absent from them.
        assertFalse(epcs(collect(uhf, 2)).contains(EPC3));
        assertNull("a killed tag no longer answers", uhf.readData(ACCESS, 1, 32, 96, EPC3, 3, 0, 1));
    }

    @Test
    public void j8_rfSettingsRoundTripAndFactoryResetRestoresThem() {
        // Power 20 is kept and 40 is refused; 1000 is refused as a hop point.
        assertTrue(uhf.setPower(20));
        assertEquals(20, uhf.getPower());
        assertFalse(uhf.setPower(40));
        assertTrue(uhf.setFrequencyMode(0x08));
        assertEquals(0x08, uhf.getFrequencyMode());
        assertFalse(uhf.setFreHop(1000f));
        assertTrue(uhf.setRFLink(2));
        assertEquals(2, uhf.getRFLink());
        assertTrue(uhf.setProtocol(1));
        assertEquals(1, uhf.getProtocol());
        assertTrue(uhf.setCW(1));
        assertEquals(1, uhf.getCW());
        assertFalse("only codes 2 and 3", uhf.setBaudRate(4));
        assertTrue(uhf.setBaudRate(3));
        assertEquals(3, uhf.getBaudRate());
        Gen2Entity gen2 = new Gen2Entity();
        // Each Gen2 field gets a distinct value, so a swapped field would change the list compared
        // below.
        gen2.setQ(1);
        gen2.setStartQ(4);
        gen2.setQuerySession(2);
        gen2.setLinkFrequency(3);
        assertTrue(uhf.setGen2(gen2));
        Gen2Entity read = uhf.getGen2();
        assertEquals(Arrays.asList(1, 4, 2, 3), Arrays.asList(read.getQ(), read.getStartQ(), read.getQuerySession(), read.getLinkFrequency()));

        assertTrue(uhf.setEPCAndTIDMode());
        // factoryReset is expected to bring power back to 30, CW to 0 and output to EPC only,
        // undoing the EPC+TID mode set just before.
        assertTrue(uhf.factoryReset());
        assertEquals(30, uhf.getPower());
        assertEquals(0, uhf.getCW());
        assertEquals(InventoryModeEntity.MODE_EPC, uhf.getEPCAndTIDUserMode().getMode());
        assertNull(uhf.inventorySingleTag().getTid());
    }

    @Test
    public void j9_readerInfo() {
        // Versions come straight from the module fields; after free the getters give null and -1.
        assertEquals(module.version, uhf.getVersion());
        assertEquals(module.hardwareVersion, uhf.getHardwareVersion());
        // Set after init and still returned, so the temperature is read from the module on each
        // call rather than at init.
        module.temperature = 41;
        assertEquals(41, uhf.getTemperature());
        uhf.free();
        assertNull(uhf.getVersion());
        assertEquals(-1, uhf.getTemperature());
    }

    @Test
    public void j10_firmwareUpgradeRunsThroughTheBootLoader() {
        // The update only works in this order: jump to boot, start, send chunks, stop. Chunks are
        // appended, so 1,2,3 and then 4 give 1,2,3,4, and stopping leaves boot mode.
        assertFalse("not in the boot loader", uhf.uhfStartUpdate());
        assertTrue(uhf.uhfJump2Boot());
        assertTrue(uhf.uhfStartUpdate());
        assertTrue(uhf.uhfUpdating(new byte[]{1, 2, 3}));
        assertTrue(uhf.uhfUpdating(new byte[]{4}));
        assertTrue(uhf.uhfStopUpdate());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, module.firmware.toByteArray());
        assertFalse(module.boot);
        assertFalse("no update running", uhf.uhfUpdating(new byte[]{5}));
    }

    @Test
    public void j11_locationFollowsOneTagAndRadarSeesAll() throws Exception {
        // Location values rise with rssi in this setup: EPC2 at -55 gives 58, EPC1 at -40 gives
        // 83, and EPC3 at -70 gives 33.
        List<Integer> values = Collections.synchronizedList(new ArrayList<>());
        assertTrue(uhf.startLocation(app, EPC2, 1, 32, values::add));
        waitFor(() -> values.size() >= 2);
        assertTrue(uhf.stopLocation());
        assertEquals(58, (int) values.get(0));

        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        // An empty EPC follows every tag, so entries from all three tags arrive.
        assertTrue(uhf.startRadarLocation(app, "", 1, 5, (tag, value) -> seen.add(tag.getEPC() + ":" + value)));
        waitFor(() -> seen.size() >= 3);
        assertTrue(uhf.stopRadarLocation());
        assertTrue(seen.containsAll(Arrays.asList(EPC1 + ":83", EPC3 + ":33")));

        values.clear();
        // With dynamic distance 25, locating EPC1 gives 75 instead of its radar value 83. The
        // collect after stopLocate shows that plain inventory still works.
        assertTrue(uhf.setDynamicDistance(25));
        assertTrue(uhf.getTagLocate(app).startLocate(EPC1, values::add));
        waitFor(() -> !values.isEmpty());
        assertTrue(uhf.getTagLocate(app).stopLocate());
        assertEquals(75, (int) values.get(0));
        assertEquals(3, collect(uhf, 3).size());

        // This radar run is ended with stopInventory instead of stopRadarLocation, and the
        // following collect must still see three tags.
        uhf.startRadarLocation(app, "", 1, 5, (tag, value) -> seen.add("late"));
        uhf.stopInventory();
        assertEquals("a radar run ended by stopInventory keeps no tags of the next run", 3, collect(uhf, 3).size());
    }

    @Test
    public void j12_nxpProtectedModeMarginReadAndAuthenticate() throws Exception {
        // Protected mode, set with ACCESS, hides EPC2 from inventory until it is switched off
        // again.
        FilterEntity epc2 = new FilterEntity(1, 32, 96, EPC2);
        assertFalse("wrong password", uhf.setProtectedModeAndShortRangeMode("00000001", epc2, true, false));
        assertTrue(uhf.setProtectedModeAndShortRangeMode(ACCESS, epc2, true, false));
        assertFalse(epcs(collect(uhf, 2)).contains(EPC2));
        assertTrue(uhf.setProtectedModeAndShortRangeMode(ACCESS, epc2, false, false));
        assertEquals(3, collect(uhf, 3).size());

        // Margin read passes only when the data matches user word 0, which is 1111 over 16 bits.
        assertTrue(uhf.marginRead(ACCESS, epc2, 3, 0, 16, "1111"));
        assertFalse(uhf.marginRead(ACCESS, epc2, 3, 0, 16, "1112"));

        // The expected answer is computed here: AES-ECB of the ten challenge bytes, padded with
        // zeros to one 16-byte block, under the key given to tag 0, EPC1.
        byte[] key = StringUtility.hexString2Bytes("00112233445566778899AABBCCDDEEFF");
        module.tags.get(0).aesKey = key;
        Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] challenge = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        String expected = StringUtility.bytes2HexString(aes.doFinal(Arrays.copyOf(challenge, 16)));
        // Only the first ten bytes of the hex challenge are expected to count, so the trailing
        // FFFF leaves the result unchanged; two bytes are too few and give null.
        assertEquals(expected, uhf.authenticateNxpUcodeDna(ACCESS, null, (byte) 10, "0102030405060708090AFFFF"));
        assertNull(uhf.authenticateNxpUcodeDna(ACCESS, null, (byte) 10, "0102"));
    }

    @Test
    public void j13_lowBatteryStopsTheInventoryAndTellsTheListener() throws Exception {
        // Sticky, so 50 is the current level when the listener registers; 50 is already below 60,
        // so registering throws.
        app.sendStickyBroadcast(battery(50));
        List<Integer> told = new ArrayList<>();
        try {
            uhf.setOnLowBatteryListener(app, new LowBatteryEntity(60), told::add);
            fail("already below the level");
        } catch (LowBatteryException expected) {
        }
        // With a level of 20, the broadcast of 30 leaves the inventory running, while 10 stops it
        // and reaches the listener once.
        uhf.setOnLowBatteryListener(app, new LowBatteryEntity(20), told::add);
        assertTrue(uhf.startInventoryTag());
        app.sendBroadcast(battery(30));
        // Broadcast receivers run on the main looper, so it is drained before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(uhf.isInventorying());
        app.sendBroadcast(battery(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(uhf.isInventorying());
        assertEquals(Collections.singletonList(10), told);
    }

    static Intent battery(int percent) {
        // With a scale of 100, the level extra equals the percent.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @Test
    public void j14_powerOnBySystemKeepsTheModulePoweredAfterFree() throws Exception {
        // With power on by system, free keeps the module powered and init still succeeds.
        uhf.setPowerOnBySystem(app);
        uhf.free();
        assertTrue(uhf.isPowerOn());
        assertTrue(uhf.init(app));
        // The flag lives on the shared qcom singleton, so it is reset here; otherwise later tests
        // would keep power after free.
        ReflectionHelpers.setField(RFIDWithUHFUART_qcom.getInstance(), "powerOnBySystem", false);
    }

    @Test
    public void j15_setDebugSwitchesTheLog() {
        // setDebug on the reader switches the qcom log flag that is read back here.
        uhf.setDebug(true);
        assertTrue(LogUtility_qcom.isDebug());
        uhf.setDebug(false);
        assertFalse(LogUtility_qcom.isDebug());
    }

    @Test
    public void refusedModeArgumentsLeaveTheModeInForce() {
        // Both refused calls, a zero offset and length and a non-hex password, must leave EPC+TID
        // mode in force, so the TID still appears.
        assertTrue(uhf.setEPCAndTIDMode());
        assertFalse(uhf.setEPCAndTIDUserMode(0, 0));
        assertFalse(uhf.setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_RESERVED).setHexAccessPassword("XYZ").build()));
        assertEquals(InventoryModeEntity.MODE_EPC_TID, uhf.getEPCAndTIDUserMode().getMode());
        assertNotNull(uhf.inventorySingleTag().getTid());
    }
}
