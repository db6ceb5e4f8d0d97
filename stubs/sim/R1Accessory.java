package sim;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;

import com.rscja.team.qcom.deviceapi.CommandFrame;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the R1 HF and PSAM reader, a USB device (vendor 8263, product 769) with one
 * interface of two bulk endpoints. Each command comes as one bulk packet, and
 * is answered with [command, reader status, ...] (status 0 = done): its version, the ISO 15693 tag
 * in its field (4-byte blocks with lock states, AFI, DSFID; tag errors as response flags 1 and an
 * error code) and its PSAM slots with SAM cards.
 */
public class R1Accessory extends SerialDevice {
    public static final int VENDOR_ID = 8263;
    public static final int PRODUCT_ID = 769;

    public String version = "V1.0";
    /** The tag in the field; null: none. */
    public Tag tag = null;
    /** The SAM card in each slot. */
    public final Map<Integer, Sam> slots = new HashMap<>();

    public static class Tag {
        /** Least significant byte first; uid[6] is the manufacturer code (0x04 = ICODE2). */
        public final byte[] uid;
        public final byte[][] blocks;
        public final boolean[] lockedBlocks;
        public byte afi;
        public byte dsfid;
        public boolean afiLocked;
        public boolean dsfidLocked;

        public Tag(byte[] uid, int blockCount) {
            this.uid = uid;
            blocks = new byte[blockCount][4];
            lockedBlocks = new boolean[blockCount];
        }
    }

    public static class Sam {
        public final byte[] atr;
        /** Files a SELECT by file id (4 hex digits) finds. */
        public final List<String> files = new ArrayList<>(Arrays.asList("3F00"));
        public boolean powered;

        public Sam(byte[] atr) {
            this.atr = atr;
        }

        /** ISO 7816 APDU: CLA INS P1 P2 P3 [data]. */
        byte[] apdu(byte[] cmd, int offset) {
            int ins = cmd[offset + 1] & 0xFF;
            int p3 = cmd[offset + 4] & 0xFF;
            if (ins == 0x84) { // GET CHALLENGE
                byte[] challenge = new byte[p3 + 2];
                new Random().nextBytes(challenge);
                challenge[p3] = (byte) 0x90;
                challenge[p3 + 1] = 0x00;
                return challenge;
            }
            if (ins == 0xA4) { // SELECT
                String id = StringUtility.bytes2HexString(Arrays.copyOfRange(cmd, offset + 5, offset + 7));
                return files.contains(id) ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x6A, (byte) 0x82};
            }
            return new byte[]{0x6D, 0x00};
        }
    }

    /** How the Android USB host sees the reader. */
    public UsbDevice usbDevice() {
        return usbDevice("/dev/bus/usb/001/002", VENDOR_ID, PRODUCT_ID, "R1");
    }

    /** A device with one vendor interface and a bulk endpoint each way, as a USB bridge shows. */
    public static UsbDevice usbDevice(String path, int vendorId, int productId, String name) {
        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, name, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, name, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder(path, vendorId, productId, 0, 0, 0, name, name, "1.0",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @Override
    public void onReceive(byte[] cmd) {
        int code = cmd[0] & 0xFF;
        if (code == 0x02) {
            answer(code, 0, version.getBytes());
        } else if (code >= 0xA0 && code <= 0xAB) {
            iso15693(code, cmd);
        } else if (code >= 0xF0 && code <= 0xF3) {
            psam(code, cmd);
        } else {
            answer(code, 1);
        }
    }

    private void iso15693(int code, byte[] cmd) {
        int type = cmd[1];
        boolean addressed = !(type == 0 || type == 1 || type == 4 || type == 5 || type == 8);
        int p = addressed ? 10 : 2;
        if (tag == null || (addressed && !Arrays.equals(tag.uid, Arrays.copyOfRange(cmd, 2, 10)))) {
            answer(code, 1); // no tag answered
            return;
        }
        int block = 0;
        int count = 0;
        if (code == 0xA2 || code == 0xA3) { // block address (two bytes, low first, for type 8), count
            block = cmd[p] & 0xFF;
            if (type == 8) {
                block |= (cmd[++p] & 0xFF) << 8;
            }
            count = cmd[p + 1] & 0xFF;
        }
        switch (code) {
            case 0xA0: // inventory
                answer(code, 0, CommandFrame.join(new byte[]{0, tag.dsfid}, tag.uid));
                return;
            case 0xAB: // system info
                // The IC reference byte is always 1 here, where a real ISO 15693 tag reports its
                // own chip's value.
                answer(code, 0, CommandFrame.join(new byte[]{0, 0x0F}, tag.uid,
                        new byte[]{tag.dsfid, tag.afi, (byte) (tag.blocks.length - 1), 3, 1}));
                return;
            case 0xA2: // read blocks
                if (block + count > tag.blocks.length) {
                    answer(code, 0, 1, 0x10);
                    return;
                }
                byte[][] read = Arrays.copyOfRange(tag.blocks, block, block + count);
                answer(code, 0, CommandFrame.join(new byte[]{0}, CommandFrame.join(read)));
                return;
            case 0xA3: // write blocks
                if (block + count > tag.blocks.length) {
                    answer(code, 0, 1, 0x10);
                    return;
                }
                for (int i = block; i < block + count; i++) {
                    if (tag.lockedBlocks[i]) {
                        answer(code, 0, 1, 0x12);
                        return;
                    }
                }
                for (int i = 0; i < count; i++) {
                    System.arraycopy(cmd, p + 2 + 4 * i, tag.blocks[block + i], 0, 4);
                }
                answer(code, 0, 0);
                return;
            case 0xA7: // write AFI
                if (!tag.afiLocked) tag.afi = cmd[p];
                answer(code, 0, tag.afiLocked ? new byte[]{1, 0x12} : new byte[]{0});
                return;
            case 0xA8: // lock AFI
                answer(code, 0, tag.afiLocked ? new byte[]{1, 0x11} : new byte[]{0});
                tag.afiLocked = true;
                return;
            case 0xA9: // write DSFID
                if (!tag.dsfidLocked) tag.dsfid = cmd[p];
                answer(code, 0, tag.dsfidLocked ? new byte[]{1, 0x12} : new byte[]{0});
                return;
            case 0xAA: // lock DSFID
                answer(code, 0, tag.dsfidLocked ? new byte[]{1, 0x11} : new byte[]{0});
                tag.dsfidLocked = true;
                return;
            default:
                answer(code, 0, 1, 0x01); // command not supported
        }
    }

    private void psam(int code, byte[] cmd) {
        Sam sam = slots.get((int) cmd[1]);
        if (sam == null || (code >= 0xF2 && !sam.powered)) {
            answer(code, 1);
        } else if (code == 0xF0 || code == 0xF1) {
            sam.powered = code == 0xF0;
            answer(code, 0);
        } else if (code == 0xF2) {
            answer(code, 0, sam.atr);
        } else {
            answer(code, 0, sam.apdu(cmd, 2));
        }
    }

    private void answer(int code, int status, byte[] data) {
        reply(CommandFrame.join(new byte[]{(byte) code, (byte) status}, data));
    }

    private void answer(int code, int status, int... data) {
        byte[] bytes = new byte[data.length];
        for (int i = 0; i < data.length; i++) bytes[i] = (byte) data[i];
        answer(code, status, bytes);
    }
}
