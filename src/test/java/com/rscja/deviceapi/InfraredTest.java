/*
 * Drives the Infrared API against simulated peers registered on the /dev/ttyMT1 path of the
 * HardwareInterface_qcom singleton. setUp selects the device model and gets the shared Infrared
 * instance, and each test registers its own peer on the path before opening it. tearDown closes
 * the port, resets the model and unregisters the peer so the next test's registration starts
 * fresh. The tests cover an echo round trip with baud and LED GPIO changes, the model check in
 * getInstance, and a meter read.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.EchoModule;
import sim.InfraredMeter;

@RunWith(RobolectricTestRunner.class)
public class InfraredTest {
    private static final String UART = "/dev/ttyMT1";
    private Infrared infrared;

    @Before
    public void setUp() throws Exception {
        DeviceModel.set("mtk.6765.c70", Infrared.class);
        infrared = Infrared.getInstance();
    }

    @After
    public void tearDown() {
        infrared.close();
        DeviceModel.set("");
        HardwareInterface_qcom.getInstance().unregisterDevice(UART);
    }

    @Test
    public void bytesGoToThePeerAndBack() {
        EchoModule peer = new EchoModule();
        HardwareInterface_qcom.getInstance().registerDevice(UART, peer);
        assertTrue(infrared.open());
        assertTrue(infrared.isPowerOn());
        // open() with no arguments leaves the peer at 9600 baud, and switchBaudrate below moves it
        // to 115200.
        assertEquals(9600, peer.baudRate);
        assertTrue(infrared.send(new byte[]{0x11, 0x22}));
        assertArrayEquals(new byte[]{0x11, 0x22}, infrared.receive());
        assertTrue(infrared.switchBaudrate(1, 115200, 8, 1));
        assertEquals(115200, peer.baudRate);
        infrared.openLED();
        // The LED state is seen only through GPIO 97 on the hardware singleton, high after openLED
        // and low after closeLED.
        assertTrue(HardwareInterface_qcom.getInstance().isGpioHigh(97));
        infrared.closeLED();
        assertFalse(HardwareInterface_qcom.getInstance().isGpioHigh(97));
        infrared.close();
        assertFalse(infrared.isPowerOn());
        // Once closed, open with these arguments is refused and returns false.
        assertFalse(infrared.open(3, 9600, 8, 1));
    }

    @Test
    public void team2DeviceGetsNoInfrared() {
        DeviceModel.set("", Infrared.class);
        assertThrows(ConfigurationException.class, Infrared::getInstance);
    }

    @Test
    public void meterGivesItsIdAndEnergy() {
        InfraredMeter meter = new InfraredMeter("000012345678", 1234567);
        HardwareInterface_qcom.getInstance().registerDevice(UART, meter);
        // The meter's energy count 1234567 comes back with two decimals as 12345.67, after the ID
        // and a comma. The read also sets the port to 2400 baud.
        assertEquals("000012345678,12345.67", infrared.getIDAndPowerWithWattmeter());
        assertEquals(2400, meter.baudRate);
    }

    @Test
    public void peerThatIsNoMeterGivesNull() {
        HardwareInterface_qcom.getInstance().registerDevice(UART, new EchoModule());
        // An echo peer sends back the request instead of a meter answer, so the read yields null.
        assertNull(infrared.getIDAndPowerWithWattmeter(8));
    }
}
