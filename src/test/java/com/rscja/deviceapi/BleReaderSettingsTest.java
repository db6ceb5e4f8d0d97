/*
 * Tests the settings helpers (`RxWifi`, `ReaderBluetoothParameter`, `ReaderBootLoader`) that work
 * through a `UHFBleReader_qcom` connected to a simulated BLE reader. Each setter is followed by
 * its getter to check the value round-trips through the simulated device, and malformed input must
 * make the setter return false. `setUp` registers the device before connecting, and `tearDown`
 * disconnects before unregistering, so every test gets its own device and link.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rscja.deviceapi.entity.ReaderIP;
import com.rscja.team.qcom.deviceapi.UHFBleReader_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sim.BleUhfReader;

@RunWith(RobolectricTestRunner.class)
public class BleReaderSettingsTest {
    private static final String MAC = "C0:11:22:33:44:88";
    /**
     * JUnit makes a new instance per test, so each test starts with fresh simulated device state.
     */
    private final BleUhfReader device = new BleUhfReader();
    private final UHFBleReader_qcom reader = new UHFBleReader_qcom();

    @Before
    public void setUp() {
        BluetoothGattLink.registerDevice(MAC, device);
        // `connect` finds the device by address, so registration must come first.
        assertTrue(reader.connect(MAC, null));
    }

    @After
    public void tearDown() {
        reader.disconnect();
        BluetoothGattLink.removeDevice(MAC);
    }

    @Test
    public void wifiSettingsReadBackAsSet() {
        RxWifi wifi = new RxWifi(reader);
        assertTrue(wifi.setReaderIP(new ReaderIP("127.0.0.1", "127.0.0.254", "255.0.0.0", "127.0.0.53")));
        ReaderIP ip = wifi.getReaderIP();
        assertEquals("127.0.0.1", ip.getIp());
        assertEquals("127.0.0.254", ip.getGateway());
        assertEquals("255.0.0.0", ip.getSubnetMask());
        assertEquals("127.0.0.53", ip.getDns1());
        // A `ReaderIP` built without `setDHCP` reads back with DHCP off.
        assertFalse(ip.isDHCP());
        // `setDHCP` returns the `ReaderIP`, so it can be chained into the call.
        assertTrue(wifi.setReaderIP(new ReaderIP("127.0.0.1", "127.0.0.254", "255.0.0.0", "127.0.0.53").setDHCP(true)));
        assertTrue(wifi.getReaderIP().isDHCP());
        // An address with only three parts is rejected.
        assertFalse(wifi.setReaderIP(new ReaderIP("127.0.0", "127.0.0.254", "255.0.0.0", "127.0.0.53")));

        assertTrue(wifi.setReaderPort(8899));
        assertEquals(8899, wifi.getReaderPort());
        assertTrue(wifi.setSsidAndPassword("lab", "secret12"));
        assertEquals("lab", wifi.getSsidAndPassword().getSsid());
        assertEquals("secret12", wifi.getSsidAndPassword().getPassword());
        assertTrue(wifi.setWifiMode(2));
        assertEquals(2, wifi.getWifiMode());
    }

    @Test
    public void wifiScanListsTheNetworksAround() {
        device.addWifiNetwork("lab", "WPA2", -45, "aa:bb:cc:dd:ee:01", 6);
        device.addWifiNetwork("guest", "OPEN", -70, "aa:bb:cc:dd:ee:02", 11);
        RxWifi wifi = new RxWifi(reader);
        List<RxWifi.WifiInfo> found = new ArrayList<>();
        // `getWifiList` returns at once and posts the list to the main looper. Without `idle()`,
        // `found` would stay empty.
        assertTrue(wifi.getWifiList(found::addAll));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, found.size());
        // Networks come back in the order the device was given them.
        assertEquals("lab", found.get(0).getSsid());
        assertEquals("WPA2", found.get(0).getSecurityType());
        assertEquals(-45, found.get(0).getRssi());
        assertEquals(11, found.get(1).getChannel());

        // A second scan must also see networks added since the first; `found` is cleared so old
        // results are not counted twice.
        device.addWifiNetwork("lab-5g", "WPA3", -52, "aa:bb:cc:dd:ee:03", 36);
        found.clear();
        assertTrue(wifi.getWifiList(found::addAll));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, found.size());
        assertEquals("lab-5g", found.get(2).getSsid());
    }

    @Test
    public void bluetoothModuleSettingsReadBackAsSet() {
        ReaderBluetoothParameter ble = ReaderBluetoothParameter.getInstance(reader);
        assertTrue(ble.setBluetoothName("Dock-7"));
        assertEquals("Dock-7", ble.getBluetoothName());
        assertTrue(ble.setBluetoothMac("C0:11:22:33:44:99"));
        assertEquals("C0:11:22:33:44:99", ble.getBluetoothMAC());
        // A truncated MAC is rejected.
        assertFalse(ble.setBluetoothMac("C0:11"));
        assertTrue(ble.setBaudrate(921600));
        assertEquals(921600, ble.getBaudrate());
        assertTrue(ble.setPinkey("024680"));
        assertEquals("024680", ble.getPinkey());
        // A PIN containing a non-digit is rejected.
        assertFalse(ble.setPinkey("12a456"));
        assertTrue(ble.setPairWithBluetoothDevice(0));
        assertEquals(0, ble.getPairWithBluetoothDevice());
        assertTrue(ble.setPostBluetoothConnectionTime(1500));
        assertEquals(1500, ble.getPostBluetoothConnectionTime());
        assertTrue(ble.setKeyboard(1));
        assertEquals(1, ble.getKeyboard());
        assertTrue(ble.setMinimumSendTime(30));
        assertEquals(30, ble.getMinimumSendTime());
        // The setter takes a short, hence the cast; the getter's value compares equal to 300.
        assertTrue(ble.setHidKeyboardCharInterval((short) 300));
        assertEquals(300, ble.getHidKeyboardCharInterval());
        assertTrue(ble.setMinimumConnectionTime(12));
        assertEquals(12, ble.getMinimumConnectionTime());
        assertTrue(ble.setMaximumConnectionTime(40));
        assertEquals(40, ble.getMaximumConnectionTime());
        ReaderBluetoothParameter.BluetoothServices services = new ReaderBluetoothParameter.BluetoothServices();
        services.setSupportKeyboardService(true);
        assertTrue(ble.setSupportedServices(services));
        assertTrue(ble.getSupportedServices().isSupportKeyboardService());
        // Only the keyboard service was enabled, so the serial port service reads false.
        assertFalse(ble.getSupportedServices().isSupportSerialPortService());

        ReaderBluetoothParameter.BluetoothInfo info = ble.getBluetoothInfo();
        // These strings are fixed by the simulated device.
        assertEquals("HW1.0", info.getHardwareVersion());
        assertEquals("FW2.3", info.getFirmwareVersion());
        assertEquals("SW3.1", info.getSoftwareVersion());
        assertEquals("Reader Maker", info.getManufactor());
        assertTrue(ble.removeBondedBluetoothDevice());
        // Removing the bond clears the simulated device's `bonded` flag.
        assertFalse(device.bonded);
        // Restoring defaults brings back the name and baud rate the simulated device starts with.
        assertTrue(ble.restoreDefaultBluetoothParams());
        assertEquals("UHF-BLE", ble.getBluetoothName());
        assertEquals(115200, ble.getBaudrate());
    }

    @Test
    public void bootLoaderNetworkParametersReadBackAsSet() {
        // In boot loader mode the device answers from `bootParameters`, keyed by parameter id.
        device.bootLoader = true;
        device.bootParameters.put(0x01, new byte[]{1, 2});
        device.bootParameters.put(0x02, new byte[]{0x00, 0x1A, 0x2B, 0x3C, 0x4D, 0x5E});
        ReaderBootLoader boot = ReaderBootLoader.getInstance(reader);
        // Each version byte is shown as two hex digits, so {1, 2} reads as "0102"; the MAC bytes
        // are shown as upper-case hex joined by colons.
        assertEquals("0102", boot.getBootParamVersion());
        assertEquals("00:1A:2B:3C:4D:5E", boot.getEthernetMAC());
        assertTrue(boot.setDestinationIP("127.0.0.1"));
        assertEquals("127.0.0.1", boot.getDestinationIP());
        assertTrue(boot.setDestinationPort(9090));
        assertEquals(9090, boot.getDestinationPort());
        assertTrue(boot.setReaderPort(8160));
        assertEquals(8160, boot.getReaderPort());
        assertTrue(boot.setReaderIP(new ReaderIP("127.0.0.2", "127.0.0.254", "255.255.0.0", "127.0.0.53")));
        ReaderIP ip = boot.getReaderIP();
        assertEquals("127.0.0.2", ip.getIp());
        assertEquals("127.0.0.254", ip.getGateway());
        assertEquals("255.255.0.0", ip.getSubnetMask());
        assertEquals("127.0.0.53", ip.getDns1());
        assertTrue(boot.setReaderIP(new ReaderIP("127.0.0.2", "127.0.0.254", "255.255.0.0", "127.0.0.53").setDHCP(true)));
        // Turning DHCP on writes the single byte 2 under key 0x0A.
        assertArrayEquals(new byte[]{2}, device.bootParameters.get(0x0A));
        // Without a reader, `getReaderIP` returns null instead of throwing.
        assertNull(ReaderBootLoader.getInstance(null).getReaderIP());
    }
}
