/*
 * Exercises Module on a simulated echo device at /dev/ttyHSL2, which setUp registers before
 * getInstance and tearDown frees and unregisters. Slot 2 maps to that path, so init(2) opens it.
 * The tests then check the byte exchange, how init's arguments reach the device's baud rate, and
 * GPIO-driven card-seat power as seen through the hardware singleton.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.EchoModule;

@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    private static final String SAM2 = "/dev/ttyHSL2";
    private final EchoModule device = new EchoModule();
    private final HardwareInterface_qcom hardware = HardwareInterface_qcom.getInstance();
    private Module module;

    @Before
    public void setUp() throws Exception {
        DeviceModel.set("mtk.6765.c70", Module.class);
        hardware.registerDevice(SAM2, device);
        module = Module.getInstance();
    }

    @After
    public void tearDown() {
        module.free();
        DeviceModel.set("");
        hardware.unregisterDevice(SAM2);
    }

    @Test
    public void slotExchangesBytes() {
        assertTrue(module.init(2));
        assertTrue(module.send(new byte[]{1, 2}));
        assertArrayEquals(new byte[]{1, 2}, module.receive());
        byte[] received = new byte[8];
        // sendAndReceive fills the caller's buffer and returns the count, 3 here, so only the
        // first three of the eight bytes are compared.
        assertEquals(3, module.sendAndReceive(new byte[]{7, 8, 9}, received));
        assertArrayEquals(new byte[]{7, 8, 9}, java.util.Arrays.copyOf(received, 3));
        assertTrue(module.closeSerial());
        // After closeSerial, openSerial reopens the same path directly with explicit settings
        // instead of a slot number, and receiveEx reads from that port.
        assertTrue(module.openSerial(SAM2, 9600, 8, 0, 1));
        assertTrue(module.send(new byte[]{4}));
        assertArrayEquals(new byte[]{4}, module.receiveEx());
    }

    @Test
    public void formatCodesPickTheSettings() {
        // In the five-argument form the baud is given as a code: 57 selects 57600. The
        // two-argument form below takes 19200 as is.
        assertTrue(module.init(2, 57, 0, 0, 3));
        assertEquals(57600, device.baudRate);
        assertTrue(module.init(2, 19200));
        assertEquals(19200, device.baudRate);
        assertFalse(module.init(2, 9600, 1, 0, 8));
        // These settings, and slot 5, are refused with false rather than an exception.
        assertFalse(module.init(5));
    }

    @Test
    public void gpioAndCardSeatPower() {
        module.ioctl_gpio(40, true);
        assertTrue(hardware.isGpioHigh(40));
        assertTrue(module.powerOn(2));
        // Powering slot 2 raises GPIO 62 and powerOff lowers it again. The same call for slot 3 is
        // refused.
        assertTrue(hardware.isGpioHigh(62));
        assertTrue(module.powerOff(RuntimeEnvironment.getApplication(), 2));
        assertFalse(hardware.isGpioHigh(62));
        assertFalse(module.powerOn(3));
    }
}
