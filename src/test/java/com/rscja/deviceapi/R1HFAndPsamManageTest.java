/*
 * Tests R1HFAndPsamManage against a simulated R1 USB accessory that the A4Shadows.Bridge shadow
 * serves in place of the USB link. Before each test, attach points the bridge at the simulation
 * and lists its USB device with permission granted. The manager is a singleton, so detach
 * disconnects it to keep one test's link out of the next. The tests cover connecting and
 * unplugging, the permission refusal, ISO 15693 inventory, block, AFI and DSFID writes and locks,
 * and PSAM slot APDUs.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.rscja.deviceapi.entity.HF15693RequestEntity;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.IHF15693;
import com.rscja.team.qcom.r1.IPSAM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import sim.R1Accessory;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4Shadows.Bridge.class)
public class R1HFAndPsamManageTest {
    private final R1Accessory r1 = new R1Accessory();
    /**
     * The shared instance; its connection carries between tests unless detach ends it.
     */
    private final R1HFAndPsamManage manage = R1HFAndPsamManage.getInstance();
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void attach() {
        A4Shadows.Bridge.device = r1;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usbManager).addOrUpdateUsbDevice(r1.usbDevice(), true);
    }

    @After
    public void detach() {
        manage.disconnect();
    }

    /**
     * Puts a tag with an 8-byte UID, 28 blocks and set AFI and DSFID values in front of the
     * reader. It returns the tag so that tests can lock its blocks.
     */
    private R1Accessory.Tag icode2Tag() {
        R1Accessory.Tag tag = new R1Accessory.Tag(new byte[]{0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x04, (byte) 0xE0}, 28);
        tag.afi = 0x07;
        tag.dsfid = 0x05;
        r1.tag = tag;
        return tag;
    }

    @Test
    public void connectsToTheR1ReadsItsVersionFollowsAnUnplugAndDisconnects() {
        assertTrue(manage.connect(context));
        assertEquals(ConnectionStatus.CONNECTED, manage.getConnectionStatus());
        assertEquals("V1.0", manage.getHFVersion());
        assertNotNull(manage.getHF14443A());
        // Each getter hands out one cached object, the same on every call.
        assertSame(manage.getHF14443B(), manage.getHF14443B());

        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, r1.usbDevice()));
        // The detach broadcast is delivered on the main looper, so the looper must run idle before
        // the status changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionStatus.DISCONNECTED, manage.getConnectionStatus());
        // After the unplug, and again after disconnect, the version query gives null rather than a
        // stale value.
        assertNull(manage.getHFVersion());

        assertTrue(manage.connect(context));
        manage.disconnect();
        assertEquals(ConnectionStatus.DISCONNECTED, manage.getConnectionStatus());
        assertNull(manage.getHFVersion());
    }

    @Test
    public void connectWithoutPermissionAsksForItAndStaysDisconnected() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Listing the same device again without permission overrides the grant made in attach.
        shadowOf(usbManager).addOrUpdateUsbDevice(r1.usbDevice(), false);

        assertFalse(manage.connect(context));
        assertEquals(ConnectionStatus.DISCONNECTED, manage.getConnectionStatus());
    }

    @Test
    public void inventoriesAnIso15693Tag() {
        R1Accessory.Tag tag = icode2Tag();
        assertTrue(manage.connect(context));

        HF15693RequestEntity entity = manage.getHF15693().request15693();
        assertArrayEquals(tag.uid, entity.getUid());
        assertEquals(HF15693RequestEntity.TagType.ICODE2, entity.getType());
        assertEquals(0x07, entity.getAfi());
        assertEquals(0x05, entity.getDesfid());

        r1.tag = null;
        // With no tag present, the inventory returns null.
        assertNull(manage.getHF15693().request15693());
    }

    @Test
    public void writesABlockAndReadsItBackButALockedBlockRefusesTheWrite() {
        R1Accessory.Tag tag = icode2Tag();
        tag.lockedBlocks[3] = true;
        assertTrue(manage.connect(context));
        IHF15693 hf = manage.getHF15693();
        HF15693RequestEntity entity = hf.request15693();

        byte[] data = {1, 2, 3, 4};
        assertTrue(hf.write(entity, 2, data));
        assertArrayEquals(data, hf.read(entity, 2));
        assertTrue(hf.write(entity, 4, new byte[]{5, 6})); // short data fills its block with zeros
        assertArrayEquals(new byte[]{5, 6, 0, 0}, hf.read(entity, 4));

        // Block 3 was locked, so the write fails and the block keeps its zeros. Block 28 is past
        // the last of the 28 blocks, 0 to 27, and reads as null.
        assertFalse(hf.write(entity, 3, data));
        assertArrayEquals(new byte[4], hf.read(entity, 3));
        assertNull(hf.read(entity, 28));
    }

    @Test
    public void writesAndLocksAfiAndDsfid() {
        icode2Tag();
        assertTrue(manage.connect(context));
        IHF15693 hf = manage.getHF15693();
        HF15693RequestEntity entity = hf.request15693();

        assertTrue(hf.writeAFI(entity, (byte) 0x33));
        assertTrue(hf.writeDsfid(entity, (byte) 0x44));
        // A fresh inventory reads the new values from the tag, not from the entity held since the
        // first inventory.
        assertEquals(0x33, hf.request15693().getAfi());
        assertEquals(0x44, hf.request15693().getDesfid());

        assertTrue(hf.lockAFI());
        assertTrue(hf.lockDsfid());
        // After the locks, both writes and a second AFI lock fail, and the AFI keeps 0x33.
        assertFalse(hf.writeAFI(entity, (byte) 0x01));
        assertFalse(hf.writeDsfid(entity, (byte) 0x01));
        assertFalse(hf.lockAFI());
        assertEquals(0x33, hf.request15693().getAfi());
    }

    @Test
    public void psamSlotResetsAndAnswersApdus() {
        byte[] atr = {0x3B, 0x6C, 0x00, 0x02};
        r1.slots.put(1, new R1Accessory.Sam(atr));
        assertTrue(manage.connect(context));
        IPSAM psam = manage.getPSAM();

        // reset answers null until init opens the slot; after that it returns the card's ATR.
        assertNull(psam.reset((byte) 1));
        assertTrue(psam.init((byte) 1));
        assertArrayEquals(atr, psam.reset((byte) 1));
        byte[] challenge = psam.transferCmd((byte) 1, new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08});
        // The challenge returns 8 bytes and the 9000 status word, 10 in all.
        assertEquals(10, challenge.length);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, Arrays.copyOfRange(challenge, 8, 10));
        challenge = psam.transferCmd((byte) 1, new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 100}); // longer than one USB packet
        // The answer is 100 bytes plus the status word. Its reassembly is checked by the length
        // and by the status at offsets 100 and 101.
        assertEquals(102, challenge.length);
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00}, Arrays.copyOfRange(challenge, 100, 102));
        assertArrayEquals(new byte[]{(byte) 0x90, 0x00},
                psam.transferCmd((byte) 1, new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x3F, 0x00}));
        // A select the card refuses returns the card's status word 6A82 rather than null.
        assertArrayEquals(new byte[]{0x6A, (byte) 0x82},
                psam.transferCmd((byte) 1, new byte[]{0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x10, 0x01}));

        assertTrue(psam.free((byte) 1));
        // After free, the slot takes no command. Only slot 1 holds a card, so init of slot 2
        // fails.
        assertNull(psam.transferCmd((byte) 1, new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x08}));
        assertFalse(psam.init((byte) 2));
    }
}
