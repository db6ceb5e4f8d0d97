/*
 * Runs the RFIDWithUHFA4Host singleton against a simulated A4 reader reached three ways: over USB
 * through the A4Shadows.Bridge shadow, over a serial path registered on the hardware singleton,
 * and over TCP through a LoopbackServer. setUp puts two tags in the reader's UHF module, points
 * the bridge at it and collects every connection status. Each test picks a link with overUsb,
 * overSerial or overNetwork, each of which ends by calling init. tearDown clears the callbacks and
 * frees the host before closing the servers.
 */
package com.rscja.deviceapi;

import static com.rscja.deviceapi.A4Shadows.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.SystemClock;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.AntennaState;
import com.rscja.deviceapi.entity.GPIStateEntity;
import com.rscja.deviceapi.entity.GPOEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFA4;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.usb.pl2302.UsbSerialPl2302;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.A4Reader;
import sim.LoopbackServer;
import sim.R1Accessory;
import sim.UhfModule;
import sim.UhfTag;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {A4Shadows.RealSleep.class, A4Shadows.Bridge.class})
public class RFIDWithUHFA4HostTest {
    // The two EPCs differ only in their last digit, so inventories and filters can tell the tags
    // apart.
    private static final String EPC1 = "E20000000000000000000001", EPC2 = "E20000000000000000000002";
    private final Application context = RuntimeEnvironment.getApplication();
    private final RFIDWithUHFA4Host host = RFIDWithUHFA4Host.getInstance();
    private final A4Reader a4 = new A4Reader() {
        /** Taking an upgrade's size and MD5, the reader moves the clock past the link's one-second GPIO poll or heartbeat and takes 100 ms (past the network link's 20 ms read), so the poll falls due before the image goes. */
        @Override
        protected void handle(int cmd, byte[] d) {
            super.handle(cmd, d);
            if (cmd == UhfCommandCodec.CMD_HOST && d[0] == UhfCommandCodec.SUB_UPGRADE) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1001));
                SystemClock.sleep(100);
            }
        }
    };
    // Filled by the status callback while the test reads it, so a copy-on-write list is used.
    private final List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
    private final List<LoopbackServer> servers = new ArrayList<>();
    private UhfTag tag1, tag2;

    @Before
    public void setUp() {
        // tag1 carries the user data 1111…8888 and the passwords 12345678 and 87654321, which
        // later serve as access and kill passwords. tag2 is built without them and has an all-zero
        // user bank.
        tag1 = new UhfTag(EPC1, "E2801100200000000000000A", "11112222333344445555666677778888", "12345678", "87654321");
        tag2 = new UhfTag(EPC2, "E2801100200000000000000B", "00000000000000000000000000000000");
        tag2.rssi = -60;
        a4.module.tags.add(tag1);
        a4.module.tags.add(tag2);
        A4Shadows.Bridge.device = a4;
        host.setConnectionStatusCallback((status, device) -> statuses.add(status));
    }

    @After
    public void tearDown() throws Exception {
        // Callbacks are dropped before free, so a report from a closing link cannot land in a
        // finished test's lists.
        host.setInventoryCallback(null);
        host.setGPIStateCallback(null);
        host.setUpgradeProgress(null);
        host.free();
        // Every LoopbackServer made through server() is closed here, whatever the test did.
        for (LoopbackServer s : servers) s.close();
    }

    private void overUsb() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(a4.usbDevice(), true);
        // Picks the first listed USB device, which is the A4 simulation the line above added with
        // permission.
        host.setUsbDevice(host.getUsbDeviceList(context).get(0));
        assertTrue(host.init(context));
    }

    private void overSerial() {
        HardwareInterface_qcom.getInstance().registerDevice("/dev/ttyS3", a4);
        host.setUart("/dev/ttyS3");
        assertTrue(host.init(context));
    }

    private LoopbackServer server(String address, A4Reader reader) throws Exception {
        LoopbackServer s = new LoopbackServer(address, reader);
        servers.add(s);
        return s;
    }

    private void overNetwork() throws Exception {
        // The server listens on a port of its own choosing, which getPort passes to the host.
        host.setIPAndPort("127.0.0.1", server("127.0.0.1", a4).getPort());
        assertTrue(host.init(context));
    }

    /** Continuous inventory to the callback until both tags came, then the stop; the USB reader's test uses it too. */
    static void inventoriesBothTags(IUHF reader, UhfModule module) throws InterruptedException {
        // Filled by the callback while await polls it, so a concurrent set is used.
        Set<String> epcs = ConcurrentHashMap.newKeySet();
        reader.setInventoryCallback(info -> epcs.add(info.getEPC()));
        assertTrue(reader.startInventoryTag());
        assertTrue(reader.isInventorying());
        await(() -> epcs.size() == 2, 100);
        assertTrue(reader.stopInventory());
        assertFalse(reader.isInventorying());
        // The module stops after stopInventory returns, so the test waits for that as well before
        // checking the EPCs.
        await(() -> !module.isInventorying(), 100);
        assertEquals(Set.of(EPC1, EPC2), epcs);
    }

    @Test
    public void usbConnectsAndFreesWithItsStatusReported() {
        overUsb();
        // getConnectionType gives 0 for USB; the network and serial tests expect 1 and 2.
        assertEquals(0, host.getConnectionType());
        assertEquals(ConnectionStatus.CONNECTED, host.getConnectStatus());
        // Only the last two entries are compared, since the list may hold earlier reports.
        assertEquals(List.of(ConnectionStatus.CONNECTING, ConnectionStatus.CONNECTED), statuses.subList(statuses.size() - 2, statuses.size()));
        UsbSerialPl2302 port = (UsbSerialPl2302) UsbToUartReader.getInstance().usbPort.base;
        // The USB permission request's intent is addressed to this app's package.
        assertEquals(context.getPackageName(), shadowOf(port.permissionIntent).getSavedIntent().getPackage());
        // another device's unplugging leaves the link up, and a command goes out as its bare frame
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, new R1Accessory().usbDevice()));
        shadowOf(Looper.getMainLooper()).idle();
        // The temperature still reads after that broadcast, and the last frame the bridge carried
        // ends in CR LF, 0D 0A.
        assertEquals(a4.module.temperature, host.getTemperature());
        byte[] out = A4Shadows.Bridge.lastOut;
        assertArrayEquals(new byte[]{0x0D, 0x0A}, Arrays.copyOfRange(out, out.length - 2, out.length));
        // free reports DISCONNECTED both through the getter and through the callback.
        assertTrue(host.free());
        assertEquals(ConnectionStatus.DISCONNECTED, host.getConnectStatus());
        assertEquals(ConnectionStatus.DISCONNECTED, statuses.get(statuses.size() - 1));
    }

    @Test
    public void usbInventoriesContinuouslyAndSingly() throws Exception {
        overUsb();
        inventoriesBothTags(host, a4.module);
        UHFTAGInfo single = host.inventorySingleTag();
        assertEquals(EPC1, single.getEPC());
        assertEquals("3000", single.getPc());
        // The single read returns tag1, with PC 3000, RSSI -50.0 and antenna 1.
        assertEquals("-50.0", single.getRssi());
        assertEquals("1", single.getAnt());
    }

    @Test
    public void usbReadsWritesErasesLocksAndKillsTags() {
        overUsb();
        // The arguments are the access password, a filter (bank 1, bit start 32, bit length 96,
        // matching the whole EPC1), then bank 3 with word start 0 and word count 2. Two words are
        // the first eight hex digits of tag1's user data.
        assertEquals("11112222", host.readData("12345678", 1, 32, 96, EPC1, 3, 0, 2));
        // A wrong password gives null rather than data.
        assertNull(host.readData("00000001", 1, 32, 96, EPC1, 3, 0, 2));
        assertTrue(host.writeData("12345678", 1, 32, 96, EPC1, 3, 0, 2, "ABCDEF01"));
        assertEquals("ABCDEF01", host.readData("12345678", 1, 32, 96, EPC1, 3, 0, 2));
        assertTrue(host.blockWriteData("12345678", 1, 32, 96, EPC1, 3, 2, 1, "5A5A"));
        assertTrue(host.eraseData("12345678", 1, 32, 96, EPC1, 3, 0, 1));
        // Trace: the write set words 0 and 1 to ABCD EF01, the block write set word 2 to 5A5A, and
        // the erase zeroed word 0. Three words therefore read 0000 EF01 5A5A.
        assertEquals("0000EF015A5A", host.readData("12345678", 1, 32, 96, EPC1, 3, 0, 3));
        assertTrue(host.writeDataToEpc("00000000", 1, 32, 96, EPC2, "112233445566778899AABBCC"));
        assertEquals("112233445566778899AABBCC", tag2.epcHex());
        // An odd-length hex EPC is refused with an exception rather than false.
        assertThrows(IllegalArgumentException.class, () -> host.writeDataToEpc("00000000", "123"));

        String lockCode = host.generateLockCode(new ArrayList<>(List.of(IUHF.LOCK_USER)), IUHF.LOCK_MODE_LOCK);
        // LOCK_USER in LOCK_MODE_LOCK gives the code 000C02, which is passed to lockMem as is.
        assertEquals("000C02", lockCode);
        assertTrue(host.lockMem("12345678", 1, 32, 96, EPC1, lockCode));
        // Once the bank is locked, a write with the zero password fails.
        assertFalse(host.writeData("00000000", 1, 32, 96, EPC1, 3, 0, 1, "FFFF"));
        assertTrue(host.killTag("87654321", 1, 32, 96, EPC1));
        assertTrue(tag1.isKilled());
        // After tag1 is killed, an unfiltered kill with the same password fails.
        assertFalse(host.killTag("87654321"));
    }

    @Test
    public void usbSettingsRoundTripAndShapeTheInventory() {
        overUsb();
        assertTrue(host.setANT(List.of(new AntennaState(AntennaEnum.ANT2, true), new AntennaState(AntennaEnum.ANT10, true))));
        List<AntennaState> ants = host.getANT();
        // The list is zero-based, so ANT2 and ANT10 are entries 1 and 9, and ANT1 at entry 0 stays
        // off.
        assertTrue(ants.get(1).isEnable() && ants.get(9).isEnable() && !ants.get(0).isEnable());
        assertTrue(host.setAntennaPower(AntennaEnum.ANT3, 20));
        List<AntennaPowerEntity> powers = host.getAntennaPower();
        // The power list holds four entries, and ANT6 reads as -1.
        assertEquals(4, powers.size());
        assertEquals(20, host.getAntennaPower(AntennaEnum.ANT3));
        assertEquals(-1, host.getAntennaPower(AntennaEnum.ANT6));
        assertTrue(host.setFrequencyMode(0x08));
        assertEquals(0x08, host.getFrequencyMode());
        assertTrue(host.setFreHop(920.125f));
        // The hop frequency is checked on the simulated module, since no getter for it is used.
        assertEquals(920.125f, a4.module.frequency, 0.0001f);
        assertTrue(host.setProtocol(1));
        assertEquals(1, host.getProtocol());
        assertTrue(host.setRFLink(2));
        assertEquals(2, host.getRFLink());
        assertTrue(host.setCW(1));
        assertEquals(1, host.getCW());
        Gen2Entity gen2 = new Gen2Entity();
        gen2.setQ(4);
        gen2.setQuerySession(2);
        gen2.setLinkFrequency(3);
        assertTrue(host.setGen2(gen2));
        Gen2Entity read = host.getGen2();
        assertEquals(4, read.getQ());
        assertEquals(2, read.getQuerySession());
        assertEquals(3, read.getLinkFrequency());
        // Exactly two antennas report as connected.
        assertEquals(2, host.getAntennaConnectState().stream().filter(s -> s.isConnected()).count());

        assertTrue(host.setFastID(true));
        assertEquals(1, host.getFastId());
        // With FastID on, the single inventory carries the TID.
        assertEquals("E2801100200000000000000A", host.inventorySingleTag().getTid());
        assertTrue(host.setFastID(false));
        assertTrue(host.setTagFocus(true));
        assertEquals(1, host.getTagfocus());
        assertTrue(host.setEPCAndTIDUserMode(1, 2));
        InventoryModeEntity mode = host.getEPCAndTIDUserMode();
        assertEquals(2, mode.getMode());
        assertEquals(2, mode.getUserLength());
        // Start 1 and length 2 bring user words 1 and 2 of tag1, 2222 and 3333. The mode read back
        // above is 2, with user length 2.
        assertEquals("22223333", host.inventorySingleTag().getUser());
        assertTrue(host.setEPCMode());
        assertTrue(host.setFilter(1, 32, 96, EPC2));
        // A filter on the whole EPC2 (bit start 32, length 96) makes tag2 the tag that is read.
        assertEquals(EPC2, host.inventorySingleTag().getEPC());
        assertTrue(host.setFilter(1, 32, 0, "00"));
        // A builder mode of 7 is refused with false.
        assertFalse(host.setEPCAndTIDUserMode(new InventoryModeEntity.Builder().setMode(7).build()));
    }

    @Test
    public void usbReadsInputsAndReportsTheirChanges() throws Exception {
        overUsb();
        a4.gpi = 0b0101;
        List<GPIStateEntity> in = host.inputStatus();
        // Bit 0 of gpi is the first entry, so 0b0101 reads 1, 0, 1, 0.
        assertEquals(List.of(1, 0, 1, 0), states(in));
        List<List<GPIStateEntity>> reports = new CopyOnWriteArrayList<>();
        // With reversal on, the callback reports each input inverted: gpi 0b0001 is reported as 0,
        // 1, 1, 1.
        host.setGPIStateReverse(true);
        host.setGPIStateCallback(reports::add);
        a4.gpi = 0b0001;
        await(() -> !reports.isEmpty() && states(last(reports)).equals(List.of(0, 1, 1, 1)), 100);
        int count = reports.size();
        a4.gpi = 0b0100;
        await(() -> states(last(reports)).equals(List.of(1, 1, 0, 1)), 100);
        // The change to 0b0100 brings exactly one more report, so polls without a change report
        // nothing.
        assertEquals(count + 1, reports.size());
    }

    private static List<Integer> states(List<GPIStateEntity> list) {
        List<Integer> out = new ArrayList<>();
        for (GPIStateEntity e : list) out.add(e.getGpiState());
        return out;
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void usbSetsOutputsWiegandBuzzerAndBeep() {
        overUsb();
        assertTrue(host.output1On());
        assertTrue(host.output4On());
        assertTrue(host.outputWgData1On());
        // The outputs array holds GPO1 to GPO4 and then two Wiegand lines, with data 1 last.
        assertArrayEquals(new int[]{1, 0, 0, 1, 0, 1}, a4.outputs);
        assertTrue(host.output4Off());
        host.outputOnAndOff(List.of(new GPOEntity("GPO2", 1), new GPOEntity("WiegandData1", 0)));
        // output4Off cleared entry 3, and the single list call set GPO2 and cleared Wiegand data
        // 1.
        assertArrayEquals(new int[]{1, 1, 0, 0, 0, 0}, a4.outputs);
        host.setBuzzerOn(300);
        // The buzzer time reaches the reader as given, in ms, and setBuzzerOff sets it to 0.
        assertEquals(300, a4.buzzerMs);
        host.setBuzzerOff();
        assertEquals(0, a4.buzzerMs);
        assertTrue(host.disableBeep());
        assertFalse(host.isEnableBeep());
        assertTrue(host.enableBeep());
        assertTrue(host.isEnableBeep());
    }

    @Test
    public void usbConfiguresTheReadersNetwork() {
        overUsb();
        ReaderIPEntity ip = new ReaderIPEntity("127.0.0.5", "127.0.0.1", "255.0.0.0", "127.0.0.53", "");
        assertTrue(host.setEthernetConfigInfo(ip));
        // getEthernetIpConfig joins the fields as key=value pairs separated by commas.
        assertEquals("ip=127.0.0.5,gateway=127.0.0.1,subnetMask=255.0.0.0,dns1=127.0.0.53,dns2=0.0.0.0", host.getEthernetIpConfig());
        assertEquals("127.0.0.5", host.getReaderCurrentIp().getIp());
        // An octet over 255 throws IllegalArgumentException instead of returning false.
        assertThrows(IllegalArgumentException.class, () -> host.setEthernetConfigInfo(new ReaderIPEntity("127.0.0.300", "127.0.0.1", "255.0.0.0", "127.0.0.53", "")));
        assertTrue(host.setEthernetIpDynamicAssign());
        assertTrue(a4.dhcp);
        assertTrue(host.openWifi());
        assertTrue(host.setWifiConfigInfo(new WifiConfig("lab", "secret", new ReaderIPEntity("127.0.0.6", "127.0.0.1", "255.0.0.0", "127.0.0.53", ""))));
        assertEquals("lab", a4.ssid);
        assertTrue(host.getWifiIpConfig().startsWith("ip=127.0.0.6,"));
        assertEquals("{\"ssid\":\"lab\",\"enabled\":true}", host.getWifiInfo());
        // Over USB the Ethernet MAC reads null, while the serial test expects a MAC.
        assertNull(host.getEthernetMac());
        assertTrue(host.closeWifi());
        // After closeWifi, the Wi-Fi IP config reads null.
        assertNull(host.getWifiIpConfig());
        assertTrue(host.setUHFServicePort(9000));
        assertEquals(9000, a4.servicePort);
    }

    @Test
    public void usbReportsDeviceInfoAndReboots() {
        overUsb();
        assertEquals("V1.0.0", host.getVersion());
        assertEquals("UHFService V2.1", host.getUHFServiceVersion());
        assertEquals("A4 HW V1.2", host.getAndroidDeviceHardwareVersion());
        assertEquals(35, host.getTemperature());
        assertTrue(host.setCsn("A4000099"));
        assertEquals("A4000099", host.getCsn());
        assertTrue(host.rebootDevice());
        assertEquals(1, a4.reboots);
        // The simulation refuses a factory reset, so false is the expected answer.
        assertFalse(host.factoryReset());
    }

    @Test
    public void usbUpdatesTheUhfModuleFirmware() {
        overUsb();
        // An update cannot start until uhfJump2Boot has run.
        assertFalse(host.uhfStartUpdate());
        assertTrue(host.uhfJump2Boot());
        assertTrue(host.uhfStartUpdate());
        byte[] block = new byte[40];
        Arrays.fill(block, (byte) 7);
        assertTrue(host.uhfUpdating(block));
        assertTrue(host.uhfStopUpdate());
        // After one 40-byte block the module's image is 64 bytes, and byte 39 holds the block's
        // last 7.
        assertEquals(64, a4.module.firmware.size());
        assertEquals(7, a4.module.firmware.toByteArray()[39]);
    }

    /** Data whose MD5 starts with a zero byte: the digest keeps its leading zeros. */
    private static byte[] serviceImage() throws Exception {
        byte[] data = new byte[25000];
        for (int i = 0; ; i++) {
            // The counter's two low bytes vary the data. About one try in 256 gives a digest whose
            // first byte is zero.
            data[0] = (byte) i;
            data[1] = (byte) (i >> 8);
            if (MessageDigest.getInstance("MD5").digest(data)[0] == 0) return data;
        }
    }

    /** Loads the image in two parts and upgrades the service; the reader checks its size and MD5. */
    private void upgradesTheUhfService(byte[] image) {
        // Cleared first, so the final comparison proves that this run installed the image.
        a4.installedService = null;
        host.readyUpgradeUHFService();
        // The 25000-byte image goes as 20000 bytes and then 5000.
        assertTrue(host.setUpgradeUHFServiceData(Arrays.copyOf(image, 20000)));
        assertTrue(host.setUpgradeUHFServiceData(Arrays.copyOfRange(image, 20000, 25000)));
        assertTrue(host.startUpgradeUHFService());
        assertArrayEquals(image, a4.installedService);
    }

    @Test
    public void upgradesTheUhfServiceWithProgressOverUsbTcpAndSerial() throws Exception {
        overUsb();
        byte[] image = serviceImage();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        List<String> messages = new CopyOnWriteArrayList<>();
        host.setUpgradeProgress(new com.rscja.deviceapi.interfaces.IUpgradeProgress() {
            @Override
            public void progress(int percent) {
                progress.add(percent);
            }

            @Override
            public void mesage(String message) {
                messages.add(message);
            }
        });
        upgradesTheUhfService(image);
        // Progress is reported as 0, 33, 66, 99 and then 100, with one success message.
        assertEquals(List.of(0, 33, 66, 99, 100), progress);
        assertEquals(List.of("success!"), messages);
        // A second start without new data fails.
        assertFalse(host.startUpgradeUHFService());

        host.setUpgradeProgress(null); // no 5 s pause before the success message
        // overNetwork and later overSerial init the same host on another link, and the upgrade is
        // repeated over each.
        overNetwork();
        upgradesTheUhfService(image);
        overSerial();
        upgradesTheUhfService(image);
    }

    @Test
    public void serialReaderWorksOverItsPortAndReportsInvertedInputs() throws Exception {
        overSerial();
        // Serial links report type 2.
        assertEquals(2, host.getConnectionType());
        assertEquals(ConnectionStatus.CONNECTED, host.getConnectStatus());
        assertEquals(EPC1, host.inventorySingleTag().getEPC());
        assertEquals("11112222", host.readData("12345678", 3, 0, 2));
        // Over serial the MAC reads 00:11:22:33:44:55.
        assertEquals("00:11:22:33:44:55", host.getEthernetMac());
        a4.gpi = 0b0001;
        assertEquals(List.of(1, 0, 0, 0), states(host.inputStatus()));
        List<List<GPIStateEntity>> reports = new CopyOnWriteArrayList<>();
        host.setGPIStateCallback(reports::add);
        // The callback's reports are inverted relative to inputStatus: 0b0001 reads 1, 0, 0, 0 but
        // is reported as 0, 1, 1, 1.
        await(() -> !reports.isEmpty() && states(last(reports)).equals(List.of(0, 1, 1, 1)), 100);
        inventoriesBothTags(host, a4.module);
        // For an unset SSID, the Wi-Fi info carries the text null, with enabled false.
        assertEquals("{\"ssid\":\"null\",\"enabled\":false}", host.getWifiInfo());
        host.free();
        assertEquals(ConnectionStatus.DISCONNECTED, host.getConnectStatus());
    }

    @Test
    public void networkReaderWorksOverTcpAndFollowsTheLinksLoss() throws Exception {
        overNetwork();
        // TCP links report type 1.
        assertEquals(1, host.getConnectionType());
        assertEquals(ConnectionStatus.CONNECTED, host.getConnectStatus());
        assertEquals("V1.0.0", host.getVersion());
        assertEquals(EPC1, host.inventorySingleTag().getEPC());
        assertTrue(host.output2On());
        assertEquals(1, a4.outputs[1]);
        assertTrue(host.openWifi());
        assertEquals("{\"ssid\":\"null\",\"enabled\":true}", host.getWifiInfo());
        a4.gpi = 0b0010;
        List<List<GPIStateEntity>> reports = new CopyOnWriteArrayList<>();
        host.setGPIStateCallback(reports::add);
        // gpi 0b0010 is reported inverted, as 1, 0, 1, 1.
        await(() -> !reports.isEmpty() && states(last(reports)).equals(List.of(1, 0, 1, 1)), 100);
        inventoriesBothTags(host, a4.module);
        // Dropping the server's client ends the link. The host moves to DISCONNECTED, after which
        // commands return null.
        servers.get(0).dropClient();
        await(() -> host.getConnectStatus() == ConnectionStatus.DISCONNECTED, 100);
        assertNull(host.getVersion());
    }

    @Test
    public void manageMultipleDevicesRefusesBadAddressesAndDrivesEachReader() throws Exception {
        A4Reader second = new A4Reader();
        // The second reader holds only EPC2, so each reader's single read tells the two apart.
        second.module.tags.add(new UhfTag(EPC2, "E2801100200000000000000B", "0000"));
        RFIDWithUHFA4Host.ManageMultipleDevice manage = new RFIDWithUHFA4Host.ManageMultipleDevice(context);
        assertTrue(manage.addDevice("127.0.0.1", server("127.0.0.1", a4).getPort()));
        assertTrue(manage.addDevice("127.0.0.2", server("127.0.0.2", second).getPort()));
        // A duplicate address, or an octet of 256, throws rather than returning false.
        assertThrows(RuntimeException.class, () -> manage.addDevice("127.0.0.1", 1));
        assertThrows(RuntimeException.class, () -> manage.addDevice("127.0.0.256", 1));
        assertEquals(2, manage.getDeviceCount());
        // connectAll connects each added reader, and getDevice returns each one by its address.
        manage.connectAll();
        IUHFA4 one = manage.getDevice("127.0.0.1");
        IUHFA4 two = manage.getDevice("127.0.0.2");
        assertEquals(EPC1, one.inventorySingleTag().getEPC());
        assertEquals(EPC2, two.inventorySingleTag().getEPC());
        manage.disconnectAll();
        // disconnectAll also reaches the second reader.
        assertEquals(ConnectionStatus.DISCONNECTED, two.getConnectStatus());
        assertTrue(manage.removeDevice("127.0.0.1"));
        assertFalse(manage.isDeviceExist("127.0.0.1"));
        // A removed address is no longer known, and removeAllDevice empties the list.
        assertTrue(manage.removeAllDevice());
        assertEquals(0, manage.getDeviceCount());
    }
}
