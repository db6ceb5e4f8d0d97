/*
 * Checks PSAM against a simulated card on /dev/ttyHS1. Each test sets its own model before
 * getInstance, so there is no setUp, and tearDown frees the shared instance, resets the model and
 * unregisters the card. One test sends APDUs given and returned as hex strings and then writes
 * firmware. The other shows init failing, with no PSAM power left on, when no reader is
 * registered.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.SamCard;

@RunWith(RobolectricTestRunner.class)
public class PSAMTest {
    private static final String UART = "/dev/ttyHS1";
    private final SamCard card = new SamCard();

    @After
    public void tearDown() {
        PSAM.getInstance().free();
        DeviceModel.set("");
        HardwareInterface_qcom.getInstance().unregisterDevice(UART);
    }

    @Test
    public void apduGetsTheCardsAnswer() throws Exception {
        DeviceModel.set("mtk.6765.c70", PSAM.class);
        HardwareInterface_qcom.getInstance().registerDevice(UART, card);
        PSAM psam = PSAM.getInstance();
        assertTrue(psam.init());
        assertTrue(psam.isPowerOn());
        assertEquals("9000", psam.executeCmd("1", "00A404000E315041592E5359532E4444463031"));
        String challenge = psam.executeCmd("1", "0084000008");
        // A challenge for 8 bytes returns those 8 bytes plus the 9000 status word: 10 bytes, or 20
        // hex digits.
        assertEquals(20, challenge.length());
        assertTrue(challenge.endsWith("9000"));
        // An error status from the card is returned as its hex digits, not as null.
        assertEquals("6D00", psam.executeCmd("1", "00CA000000"));
        assertTrue(psam.Upgrade(0, 0x01, 0x00, new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, card.firmware.toByteArray());
        psam.free();
        assertFalse(psam.isPowerOn());
    }

    @Test
    public void initFailsWithoutReader() throws Exception {
        DeviceModel.set("qcom.smd450.c66", PSAM.class);
        PSAM psam = PSAM.getInstance();
        assertFalse(psam.init());
        assertFalse(HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.PSAM));
    }
}
