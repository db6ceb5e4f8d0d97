/*
 * Drives the USB reader against a simulated handheld and checks what it hands back and what it
 * leaves in the handheld's state. setUp puts two tags in the simulated module's field and points
 * A4Shadows.Bridge at the handheld, so the shadowed transport talks to it. It also registers the
 * handheld's USB device with permission granted and records every connection status the reader
 * reports. Each test connects through init, calls the reader, and asserts on the replies or on the
 * handheld's fields. Results that arrive asynchronously are polled with await. tearDown clears
 * both callbacks and frees the reader so no connection or callback outlives a test.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.KeyEventCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sim.UhfHandheldReader;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {A4Shadows.RealSleep.class, A4Shadows.Bridge.class})
public class RFIDWithUHFUSBTest {
    // Two 96-bit EPCs written as 24 hex digits; tag1 starts with EPC1 and tag2 with EPC2, and the
    // tests compare reads against them.
    private static final String EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002";
    private final Application context = RuntimeEnvironment.getApplication();
    private final RFIDWithUHFUSB reader = RFIDWithUHFUSB.getInstance();
    private final UhfHandheldReader handheld = new UhfHandheldReader();
    // Statuses may be reported off the test thread, so a copy-on-write list lets the test read it
    // while entries are still being added.
    private final List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
    private UhfTag tag1, tag2;

    @Before
    public void setUp() {
        // Going by the tests below, tag1's last two values are its access password (12345678) and
        // kill password (87654321); its user memory starts 1111 2222 3333, which later reads rely
        // on.
        tag1 = new UhfTag(EPC1, "E2801100200000000000000A", "11112222333344445555666677778888", "12345678", "87654321");
        tag2 = new UhfTag(EPC2, "E2801100200000000000000B", "00000000000000000000000000000000");
        // tag1 reads at -50.0, so tag2 at -60 is the weaker tag; single-tag inventory and every
        // unfiltered access operation therefore land on tag1.
        tag2.rssi = -60;
        handheld.module.tags.add(tag1);
        handheld.module.tags.add(tag2);
        // Must be set before init, because the shadowed transport sends its frames to whatever
        // device this field holds.
        A4Shadows.Bridge.device = handheld;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Granting permission here lets init open the device; the no-permission test re-registers
        // the same device with false.
        shadowOf(usbManager).addOrUpdateUsbDevice(handheld.usbDevice(), true);
        // Registered before any init so the CONNECTING status is captured too.
        reader.setConnectionStatusCallback((status, device) -> statuses.add(status));
    }

    @After
    public void tearDown() {
        // Callbacks are cleared before free so nothing from this test is invoked during or after
        // the disconnect.
        reader.setInventoryCallback(null);
        reader.setKeyEventCallback(null);
        reader.free();
    }

    private void connect() {
        assertTrue(reader.init(context));
    }

    // Polls up to 200 times, about 2 s in all. Each pass idles the main looper so that posted
    // callbacks run, then sleeps 10 ms. The final assertion re-checks the condition and fails the
    // test if it still does not hold.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsTheReaderConnectsAndFreesWithItsStatusReported() {
        // Only the one device registered in setUp is listed.
        assertEquals(1, reader.getUsbDeviceList(context).size());
        assertTrue(reader.init(reader.getUsbDeviceList(context).get(0), context));
        assertEquals(ConnectionStatus.CONNECTED, reader.getConnectStatus());
        // The list must hold exactly these two statuses in this order, so any extra or reordered
        // report fails the test.
        assertEquals(List.of(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses);
        assertTrue(reader.free());
        assertEquals(ConnectionStatus.DISCONNECTED, reader.getConnectStatus());
        // free appends a third status, DISCONNECTED.
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(2));
        // After free, the context-only init overload finds and reconnects the same device.
        assertTrue(reader.init(context));
        assertEquals("V1.0.0", reader.getVersion());
    }

    @Test
    public void withoutPermissionTheReaderStaysDisconnected() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Re-adding the device with false replaces the grant from setUp, so init must fail and
        // report no connection.
        shadowOf(usbManager).addOrUpdateUsbDevice(handheld.usbDevice(), false);
        assertFalse(reader.init(context));
        assertEquals(ConnectionStatus.DISCONNECTED, reader.getConnectStatus());
    }

    @Test
    public void inventoriesToTheCallbackToTheBufferAndSingly() throws Exception {
        connect();
        // A helper shared with another test checks callback-driven inventory of both tags first.
        RFIDWithUHFA4HostTest.inventoriesBothTags(reader, handheld.module);

        // With no callback, tags go to the buffer instead. Each read may return only part of the
        // field, so results are accumulated across polls. epcs collapses duplicates, so a size of
        // 2 means both tags were seen.
        reader.setInventoryCallback(null);
        assertTrue(reader.startInventoryTag());
        List<UHFTAGInfo> buffered = new ArrayList<>();
        await(() -> {
            buffered.addAll(reader.readTagFromBufferList());
            return RFIDWithUHFUARTTest.epcs(buffered).size() == 2;
        });
        assertTrue(reader.stopInventory());
        // Waits until the module has really stopped, so the single-tag inventory that follows does
        // not run while it is still inventorying.
        await(() -> !handheld.module.isInventorying());

        // Picks the strongest tag, tag1 at -50 against tag2 at -60.
        UHFTAGInfo single = reader.inventorySingleTag();
        assertEquals(EPC1, single.getEPC());
        assertEquals("-50.0", single.getRssi());
        handheld.module.tags.clear();
        // An empty field yields null, not an empty tag.
        assertNull(reader.inventorySingleTag());
    }

    @Test
    public void readsWritesErasesLocksAndKillsTheStrongestOrTheFilteredTag() {
        connect();
        // These unfiltered calls go to tag1 in bank 3. Writing ABCDEF01 over words 0 and 1 gives
        // ABCDEF01. Erasing one word at 0 gives 0000EF01, which is what readData returns below.
        assertTrue(reader.writeData("12345678", 3, 0, 2, "ABCDEF01"));
        assertTrue(reader.eraseData("12345678", 3, 0, 1));
        // The filter selects tag2 by its EPC (bank 1, bit 32, 96 bits), so 5A5A lands in word 1 of
        // tag2's user bank. Word 0 stays 0000, giving 00005A5A.
        assertTrue(reader.blockWriteData("00000000", 1, 32, 96, EPC2, 3, 1, 1, "5A5A"));
        assertEquals("0000EF01", reader.readData("12345678", 3, 0, 2));
        assertEquals("00005A5A", reader.readData("00000000", 1, 32, 96, EPC2, 3, 0, 2));
        // A password that is not tag1's access password gives null instead of data.
        assertNull(reader.readData("00000001", 3, 0, 2));
        assertTrue(reader.writeDataToEpc("00000000", 1, 32, 96, EPC2, "112233445566778899AABBCC"));
        assertEquals("112233445566778899AABBCC", tag2.epcHex());
        // The unfiltered overload rewrites the strongest tag, tag1, with a 32-bit EPC.
        assertTrue(reader.writeDataToEpc("12345678", "AABBCCDD"));
        assertEquals("AABBCCDD", tag1.epcHex());

        // Locks tag1's user bank. The write after it is unfiltered, so it goes to tag1 with a
        // password other than its access password, and must be refused.
        assertTrue(reader.lockMem("12345678", reader.generateLockCode(new ArrayList<>(List.of(IUHF.LOCK_USER)), IUHF.LOCK_MODE_LOCK)));
        assertFalse(reader.writeData("00000000", 3, 0, 1, "FFFF"));
        // killTag uses tag1's kill password; the tag is then marked killed.
        assertTrue(reader.killTag("87654321"));
        assertTrue(tag1.isKilled());
    }

    @Test
    public void settingsRoundTripAndSetFastInventoryModeLeavesTheOthers() {
        connect();
        assertTrue(reader.setPower(20));
        assertEquals(20, reader.getPower());
        // Frequency mode and hop frequency are checked separately: the mode through the reader,
        // the hop frequency in the module's field.
        assertTrue(reader.setFrequencyMode(0x08) && reader.setFreHop(920.125f));
        assertEquals(0x08, reader.getFrequencyMode());
        assertEquals(920.125f, handheld.module.frequency, 0.0001f);
        assertTrue(reader.setProtocol(1) && reader.setRFLink(2) && reader.setCW(1) && reader.setTagFocus(true));
        // setTagFocus(true) reads back as 1.
        assertEquals(List.of(1, 2, 1, 1), List.of(reader.getProtocol(), reader.getRFLink(), reader.getCW(), reader.getTagfocus()));
        Gen2Entity gen2 = new Gen2Entity();
        gen2.setQ(4);
        assertTrue(reader.setGen2(gen2));
        assertEquals(4, reader.getGen2().getQ());

        FastInventoryEntity fast = new FastInventoryEntity();
        fast.setMode(1);
        // Setting the fast inventory mode must leave other settings alone; power set earlier still
        // reads 20.
        assertTrue(reader.setFastInventoryMode(fast));
        assertEquals(1, reader.getFastInventoryMode().getMode());
        assertEquals(20, reader.getPower());

        // With FastID on, a single inventory also returns the TID.
        assertTrue(reader.setFastID(true));
        assertEquals(1, reader.getFastID());
        assertEquals("E2801100200000000000000A", reader.inventorySingleTag().getTid());
        assertTrue(reader.setFastID(false));
        assertTrue(reader.setEPCAndTIDMode());
        assertEquals("E2801100200000000000000A", reader.inventorySingleTag().getTid());
        // Pointer 1, count 2 reads user words 1 and 2. For tag1's 1111 2222 3333… that gives
        // 22223333.
        assertTrue(reader.setEPCAndTIDUserMode(1, 2));
        assertEquals("22223333", reader.inventorySingleTag().getUser());
        assertTrue(reader.setEPCMode());
        // The EPC filter makes single inventory return the weaker tag2 instead of tag1.
        assertTrue(reader.setFilter(1, 32, 96, EPC2));
        assertEquals(EPC2, reader.inventorySingleTag().getEPC());

        // Parameters are stored per type. A reply lists type, length, then value bytes. Asking for
        // type 0x02 gives {0x02, 2, 0x00, 0x64}; an empty request returns every stored type in
        // order.
        handheld.parameters.put(0x01, new byte[]{0x05});
        handheld.parameters.put(0x02, new byte[]{0x00, 0x64});
        assertArrayEquals(new byte[]{0x02, 2, 0x00, 0x64}, reader.getParameter(new byte[]{0x02}));
        assertArrayEquals(new byte[]{0x01, 1, 0x05, 0x02, 2, 0x00, 0x64}, reader.getParameter(new byte[0]));
        assertTrue(reader.free());
        // With ||, the assertion holds only if all three mode setters return false once the reader
        // is freed.
        assertFalse(reader.setEPCAndTIDMode() || reader.setEPCAndTIDUserMode(1, 2) || reader.setEPCMode());
    }

    @Test
    public void scansBarcodesSyncAndToTheCallback() throws Exception {
        connect();
        List<String> decoded = new CopyOnWriteArrayList<>();
        handheld.barcode = "XYZ-1";
        // The scan result arrives asynchronously through the callback, hence the await.
        assertTrue(reader.startScanBarcode(result -> decoded.add(result.getBarcodeData())));
        await(() -> decoded.size() == 1);
        handheld.barcode = "6901234567892";
        // The synchronous scan returns the decoded string directly and does not touch the callback
        // list.
        assertEquals("6901234567892", reader.scanBarcode());
        handheld.barcode = "XYZ-3";
        assertTrue(reader.startScanBarcode(result -> decoded.add(result.getBarcodeData())));
        await(() -> decoded.size() == 2);
        // With no barcode the scan reports nothing, so the list must still hold only the two
        // earlier results.
        handheld.barcode = null;
        assertTrue(reader.startScanBarcode(result -> decoded.add(result.getBarcodeData())));
        assertEquals(80, reader.getBattery()); // its reply comes after the scan's status frames
        assertEquals(List.of("XYZ-1", "XYZ-3"), decoded);

        handheld.barcode = "OLD";
        // No callback is given, so OLD is not delivered anywhere.
        assertTrue(reader.startScanBarcode(null));
        assertEquals(80, reader.getBattery()); // the old barcode is in the cache now
        handheld.barcode = "ABC";
        // scanBarcodeToBytes must return the fresh ABC, not the cached OLD.
        assertArrayEquals("ABC".getBytes(), reader.scanBarcodeToBytes());
    }

    @Test
    public void triggerKeyPressAndReleaseReachTheCallback() throws Exception {
        connect();
        List<String> keys = new CopyOnWriteArrayList<>();
        reader.setKeyEventCallback(new KeyEventCallback() {
            @Override
            public void onKeyDown(int keyCode) {
                keys.add("down " + keyCode);
            }

            @Override
            public void onKeyUp(int keyCode) {
                keys.add("up " + keyCode);
            }
        });
        // Going by the assertion, event 1 is reported as a key down and event 4 as a key up.
        handheld.keyEvent(1);
        handheld.keyEvent(4);
        await(() -> keys.size() == 2);
        assertEquals(List.of("down 1", "up 4"), keys);
    }

    @Test
    public void beepsAndDrivesTheLed() {
        connect();
        assertTrue(reader.setBeep(true));
        assertTrue(reader.triggerBeep(2));
        assertEquals(2, handheld.beepMode);
        assertTrue(reader.setBeep(false));
        // With beeping disabled, triggerBeep returns false.
        assertFalse(reader.triggerBeep(1));
        assertTrue(reader.openLed());
        // The handheld's LED mode reads 1 after open, 2 while blinking and 0 after close.
        assertEquals(1, handheld.ledMode);
        assertTrue(reader.blinkOfLed(100, 300, 5));
        assertEquals(List.of(2, 100, 300, 5), List.of(handheld.ledMode, handheld.ledOnTime, handheld.ledOffTime, handheld.ledTimes));
        // A blink count of 0 is rejected.
        assertFalse(reader.blinkOfLed(100, 300, 0));
        assertTrue(reader.closeLed());
        assertEquals(0, handheld.ledMode);
    }

    @Test
    public void readsCountsAndDeletesTheTagsStoredInFlash() {
        connect();
        handheld.flash.add(tag1);
        handheld.flash.add(tag2);
        // Both counts start at 2. Reading the tag data resets the new-tag count to 0 while the
        // total stays 2, until deleteAllTagToFlash empties the flash.
        assertEquals(2, reader.getAllTagTotalFromFlash());
        assertEquals(2, reader.getNewTagTotalFromFlash());
        assertEquals(Set.of(EPC1, EPC2), RFIDWithUHFUARTTest.epcs(reader.getTagDataFromFlash()));
        assertEquals(0, reader.getNewTagTotalFromFlash());
        assertEquals(2, reader.getAllTagTotalFromFlash());
        assertTrue(reader.deleteAllTagToFlash());
        assertEquals(0, reader.getAllTagTotalFromFlash());
        assertTrue(reader.getTagDataFromFlash().isEmpty());
    }

    @Test
    public void reportsItsInfoSetsItsSleepTimeAndResetsToFactorySettings() {
        connect();
        handheld.battery = 64;
        handheld.errCode = 3;
        assertEquals(64, reader.getBattery());
        assertEquals(3, reader.getErrCode());
        // Temperature and both version strings are fixed values of the simulated handheld.
        assertEquals(35, reader.getTemperature());
        assertEquals("STM32 V1.2", reader.getSTM32Version());
        assertEquals("EX10 SDK V1.0", reader.getEx10SDKFirmware());
        assertTrue(reader.setReaderAwaitSleepTime(600));
        assertEquals(600, reader.getReaderAwaitSleepTime());
        assertTrue(reader.setPower(15));
        // factoryReset undoes both changes: power returns to 30 and the sleep time to 300.
        assertTrue(reader.factoryReset());
        assertEquals(30, reader.getPower());
        assertEquals(300, reader.getReaderAwaitSleepTime());
    }

    @Test
    public void updatesTheFirmwareOnlyFromTheBootLoader() {
        connect();
        // Starting an update is refused until the module has jumped to its boot loader.
        assertFalse(reader.uhfStartUpdate());
        assertTrue(reader.uhfJump2Boot());
        assertTrue(reader.uhfStartUpdate());
        // The first and last bytes are marked, so the final comparison would catch a truncated or
        // shifted block.
        byte[] block = new byte[64];
        block[0] = 1;
        block[63] = 4;
        assertTrue(reader.uhfUpdating(block));
        assertTrue(reader.uhfStopUpdate());
        // The module's firmware buffer must equal exactly the one block sent.
        assertArrayEquals(block, handheld.module.firmware.toByteArray());
        assertTrue(reader.uhfJump2Boot(1));
        assertTrue(reader.uhfJump2BootSTM32());
        assertTrue(handheld.stm32Boot);
    }
}
