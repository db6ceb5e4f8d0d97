/*
 * Collects incoming bytes and looks for A5 5A frames. Bytes 2 and 3 give the frame length, which
 * must be at least 8. Bytes from the length up to the checksum must XOR to the checksum byte, and
 * the frame must end in 0D 0A. Each valid frame goes to handle with its command byte and body. An
 * incomplete frame stays buffered for the next call. While an upgrade is announced, raw input
 * bypasses this parsing. Each takePending call adds at most one inventoried tag frame, and only
 * once 20 ms have passed since the last.
 */
package sim;

import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.*;

import android.hardware.usb.UsbDevice;

import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Stand-in: the A4 fixed reader (its UHF module with the tags in its field, four antenna ports,
 * GPIO inputs and outputs, Wiegand, buzzer, its Ethernet and Wi-Fi, its UHF service) at the far
 * end of a serial port, a PL2303 USB-to-UART bridge or a TCP connection. It answers each A5 5A
 * frame of UhfCommandCodec with the frame of command + 1, streams tag frames while inventorying,
 * answers the Wi-Fi info request with plain text and takes a service upgrade as raw chunks, each
 * acknowledged, checking the announced size and MD5 at the end.
 */
public class A4Reader extends SerialDevice {
    public final UhfModule module = new UhfModule();
    public final int[] antennaPower = {30, 30, 30, 30, 30, 30, 30, 30};
    public int antennaMask = 0x0001;
    public int connectedAntennas = 0x05;
    public int mode, modeOffset, modeLength;
    /** GPI1-4 in bits 0-3. */
    public volatile int gpi;
    /** GPO1-4, Wiegand data 0 and 1. */
    public final int[] outputs = new int[6];
    public boolean beep = true;
    public int buzzerMs;
    public String csn = "A4000001", serviceVersion = "UHFService V2.1", hardwareVersion = "A4 HW V1.2", mac = "00:11:22:33:44:55";
    public byte[] ethernet = ip("127.0.0.1", "255.0.0.0", "127.0.0.1", "127.0.0.1", "0.0.0.0");
    public boolean dhcp, wifiOn;
    public String ssid, wifiPassword;
    public byte[] wifiIp = new byte[20];
    public int servicePort = 8888, reboots;
    public byte[] installedService;

    private final ByteArrayOutputStream input = new ByteArrayOutputStream();
    private long upgradeSize = -1;
    private byte[] upgradeMd5;
    private final ByteArrayOutputStream upgrade = new ByteArrayOutputStream();
    private byte[] upgradeResult;
    private long resultAt, tagAt;
    /** The command of the frames that carry inventoried tags. */
    protected int tagCmd = CMD_TAG;

    /** How the Android USB host sees the reader's PL2303 bridge. */
    public UsbDevice usbDevice() {
        return R1Accessory.usbDevice("/dev/bus/usb/001/003", 0x067B, 0x2303, "A4");
    }

    private static byte[] ip(String... addresses) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String a : addresses) out.write(StringUtility.ipToBytes(a), 0, 4);
        return out.toByteArray();
    }

    protected static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    private void answer(int cmd, byte... data) {
        reply(build(cmd + 1, data));
    }

    protected void status(int cmd, int err, byte... data) {
        answer(cmd, join(new byte[]{(byte) (err == 0 ? 1 : 0)}, err == 0 ? data : new byte[]{(byte) err}));
    }

    private void hostAnswer(int sub, boolean ok, byte... data) {
        reply(build(CMD_HOST + 1, join(new byte[]{(byte) sub, (byte) (ok ? 1 : 0)}, data)));
    }

    @Override
    public synchronized void onReceive(byte[] data) {
        if (upgradeSize >= 0) {
            receiveUpgrade(data);
            return;
        }
        input.write(data, 0, data.length);
        byte[] buf = input.toByteArray();
        int p = 0;
        while (p < buf.length) {
            if ((buf[p] & 0xFF) != 0xA5 || p + 1 < buf.length && buf[p + 1] != 0x5A) {
                p++;
                continue;
            }
            if (p + 4 > buf.length) break;
            int len = (buf[p + 2] & 0xFF) << 8 | (buf[p + 3] & 0xFF);
            if (len < 8) {
                p++;
                continue;
            }
            if (p + len > buf.length) break;
            int xor = 0;
            for (int i = p + 2; i < p + len - 3; i++) xor ^= buf[i];
            if ((byte) xor == buf[p + len - 3] && buf[p + len - 2] == 0x0D && buf[p + len - 1] == 0x0A) {
                handle(buf[p + 4] & 0xFF, Arrays.copyOfRange(buf, p + 5, p + len - 3));
                p += len;
                if (upgradeSize >= 0) {
                    input.reset();
                    return;
                }
            } else {
                p++;
            }
        }
        input.reset();
        input.write(buf, p, buf.length - p);
    }

    /** Tags of a running inventory go out as the host reads; an upgrade's result follows its last acknowledgement. */
    @Override
    public synchronized byte[] takePending() {
        UhfTag tag = System.currentTimeMillis() - tagAt >= 20 ? module.nextInventoried() : null;
        if (tag != null) {
            tagAt = System.currentTimeMillis();
            reply(build(tagCmd, tagBody(tag)));
        }
        if (upgradeResult != null && System.currentTimeMillis() >= resultAt) {
            reply(upgradeResult);
            upgradeResult = null;
        }
        return super.takePending();
    }

    protected byte[] tagBody(UhfTag tag) {
        return join(module.tagRecord(tag), new byte[]{(byte) (Integer.numberOfTrailingZeros(antennaMask) + 1)});
    }

    protected static int u16(byte[] d, int p) {
        return (d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF);
    }

    protected void handle(int cmd, byte[] d) {
        switch (cmd) {
            case CMD_READ: case CMD_WRITE: case CMD_BLOCK_WRITE: case CMD_ERASE: case CMD_LOCK: case CMD_KILL:
                access(cmd, d);
                return;
            case CMD_SINGLE_INVENTORY: {
                UhfTag tag = module.strongestTag();
                status(cmd, tag == null ? UhfModule.ERR_NO_TAG : 0, tag == null ? new byte[0] : tagBody(tag));
                return;
            }
            case CMD_START_INVENTORY:
                module.startInventory(false);
                return;
            case CMD_STOP_INVENTORY:
                module.stopInventory();
                status(cmd, 0);
                return;
            case CMD_GET_POWER: {
                byte[] out = new byte[16];
                for (int i = 0; i < 8; i++) {
                    out[2 * i] = (byte) (i + 1);
                    out[2 * i + 1] = (byte) antennaPower[i];
                }
                status(cmd, 0, out);
                return;
            }
            case CMD_SET_POWER:
                antennaPower[d[0] - 1] = d[1];
                module.power = antennaPower[0];
                status(cmd, 0);
                return;
            case CMD_GET_ANT:
                status(cmd, 0, (byte) (antennaMask >> 8), (byte) antennaMask);
                return;
            case CMD_SET_ANT:
                antennaMask = u16(d, 1);
                status(cmd, antennaMask == 0 ? UhfModule.ERR_PARAMETER : 0);
                return;
            case CMD_ANT_CONNECT: {
                byte[] out = new byte[8];
                for (int i = 0; i < 4; i++) {
                    out[2 * i] = (byte) (i + 1);
                    out[2 * i + 1] = (byte) ((connectedAntennas >> i) & 1);
                }
                status(cmd, 0, out);
                return;
            }
            case CMD_GET_REGION: status(cmd, 0, (byte) module.region); return;
            case CMD_SET_REGION: module.region = d[0]; status(cmd, 0); return;
            case CMD_SET_HOP: module.frequency = ((d[0] & 0xFF) << 16 | u16(d, 1)) / 1000f; status(cmd, 0); return;
            case CMD_GET_PROTOCOL: status(cmd, 0, (byte) module.protocol); return;
            case CMD_SET_PROTOCOL: module.protocol = d[0]; status(cmd, 0); return;
            case CMD_GET_RF_LINK: status(cmd, 0, (byte) module.rfLink); return;
            case CMD_SET_RF_LINK: module.rfLink = d[0]; status(cmd, 0); return;
            case CMD_GET_CW: status(cmd, 0, (byte) module.cw); return;
            case CMD_SET_CW: module.cw = d[0]; status(cmd, 0); return;
            case CMD_GET_FAST_ID: status(cmd, 0, (byte) module.fastId); return;
            case CMD_SET_FAST_ID: module.fastId = d[0]; status(cmd, 0); return;
            case CMD_GET_TAG_FOCUS: status(cmd, 0, (byte) module.tagFocus); return;
            case CMD_SET_TAG_FOCUS: module.tagFocus = d[0]; status(cmd, 0); return;
            case CMD_GET_FAST_INVENTORY: status(cmd, 0, (byte) module.fastInventory); return;
            case CMD_SET_FAST_INVENTORY: module.fastInventory = d[0]; status(cmd, 0); return;
            case CMD_GET_GEN2: {
                byte[] out = new byte[14];
                for (int i = 0; i < 14; i++) out[i] = (byte) module.gen2[i];
                status(cmd, 0, out);
                return;
            }
            case CMD_SET_GEN2:
                for (int i = 0; i < 14; i++) module.gen2[i] = d[i];
                status(cmd, 0);
                return;
            case CMD_SET_FILTER:
                status(cmd, module.setFilter(0, d[0], u16(d, 1), u16(d, 3), Arrays.copyOfRange(d, 5, d.length)));
                return;
            case CMD_GET_MODE: status(cmd, 0, (byte) mode, (byte) modeOffset, (byte) modeLength); return;
            case CMD_SET_MODE: setMode(cmd, d[0], d[1] & 0xFF, d[2] & 0xFF); return;
            case CMD_TEMPERATURE: status(cmd, 0, (byte) module.temperature); return;
            case CMD_VERSION: status(cmd, 0, module.version.getBytes(StandardCharsets.UTF_8)); return;
            case CMD_GET_CSN: status(cmd, 0, csn.getBytes(StandardCharsets.UTF_8)); return;
            case CMD_SET_CSN: csn = new String(d, StandardCharsets.UTF_8); status(cmd, 0); return;
            case CMD_SET_BEEP: beep = d[0] == 1; status(cmd, 0); return;
            case CMD_GET_BEEP: status(cmd, 0, (byte) (beep ? 1 : 0)); return;
            case CMD_BUZZER_ON: buzzerMs = u16(d, 0); status(cmd, 0); return;
            case CMD_BUZZER_OFF: buzzerMs = 0; status(cmd, 0); return;
            case CMD_OUTPUTS:
                for (int i = 0; i < 6; i++) if (d[i] != -1) outputs[i] = d[i];
                status(cmd, 0);
                return;
            case CMD_JUMP_BOOT: status(cmd, module.jump2Boot()); return;
            case CMD_START_UPDATE: status(cmd, module.startUpdate()); return;
            case CMD_UPDATING: status(cmd, module.updating(d)); return;
            case CMD_STOP_UPDATE: status(cmd, module.stopUpdate()); return;
            case CMD_HOST: host(d[0] & 0xFF, Arrays.copyOfRange(d, 1, d.length)); return;
            default: status(cmd, UhfModule.ERR_PARAMETER);
        }
    }

    private void setMode(int cmd, int mode, int offset, int length) {
        int[] ranges;
        if (mode == 0) ranges = new int[0];
        else if (mode == 1) ranges = new int[]{UhfTag.TID, 0, TID_BYTES / 2};
        else if (mode == 2) ranges = new int[]{UhfTag.TID, 0, TID_BYTES / 2, UhfTag.USER, offset, length};
        else if (mode == 4) ranges = new int[]{UhfTag.TID, 0, TID_BYTES / 2, UhfTag.RESERVED, offset, length};
        else if (mode == 10) ranges = new int[]{UhfTag.RESERVED, offset, length};
        else ranges = null;
        int err = ranges == null ? UhfModule.ERR_PARAMETER : module.setMode(mode, 0, ranges);
        if (err == 0) {
            this.mode = mode;
            this.modeOffset = offset;
            this.modeLength = length;
        }
        status(cmd, err);
    }

    /** Password, filter (bank, bit pointer, bit length, bytes), then the operation's own fields. */
    private void access(int cmd, byte[] d) {
        int pwd = (d[0] & 0xFF) << 24 | (d[1] & 0xFF) << 16 | (d[2] & 0xFF) << 8 | (d[3] & 0xFF);
        int fLen = u16(d, 7);
        int p = 9 + (fLen + 7) / 8;
        UhfTag tag = module.select(d[4], u16(d, 5), fLen, Arrays.copyOfRange(d, 9, p), false);
        if (tag == null) {
            status(cmd, UhfModule.ERR_NO_TAG);
            return;
        }
        if (cmd == CMD_LOCK) {
            status(cmd, tag.lock(pwd, (d[p] & 0xFF) << 16 | u16(d, p + 1)));
            return;
        }
        if (cmd == CMD_KILL) {
            status(cmd, tag.kill(pwd));
            return;
        }
        int bank = d[p], ptr = u16(d, p + 1), cnt = u16(d, p + 3);
        byte[] words = new byte[cnt * 2];
        if (cmd == CMD_READ) {
            int err = tag.read(pwd, bank, ptr, cnt, words);
            status(cmd, err, words);
            return;
        }
        if (cmd != CMD_ERASE) words = Arrays.copyOfRange(d, p + 5, p + 5 + cnt * 2);
        status(cmd, tag.write(pwd, bank, ptr, words));
    }

    private void host(int sub, byte[] d) {
        switch (sub) {
            case SUB_GPO1: case SUB_GPO2: case SUB_GPO3: case SUB_GPO4: case SUB_WG_DATA0: case SUB_WG_DATA1:
                outputs[sub - SUB_GPO1] = d[0];
                hostAnswer(sub, true);
                return;
            case SUB_GPI: {
                int word = 1 | (gpi & 0x0F) << 1;
                reply(build(CMD_HOST + 1, (byte) sub, (byte) (word >> 8), (byte) word));
                return;
            }
            case SUB_UPGRADE:
                upgradeSize = (long) (d[0] & 0xFF) << 24 | (d[1] & 0xFF) << 16 | u16(d, 2);
                upgradeMd5 = Arrays.copyOfRange(d, 4, 20);
                upgrade.reset();
                hostAnswer(sub, true);
                return;
            case SUB_SERVICE_VERSION: hostAnswer(sub, true, serviceVersion.getBytes(StandardCharsets.UTF_8)); return;
            case SUB_HARDWARE_VERSION: hostAnswer(sub, true, hardwareVersion.getBytes(StandardCharsets.UTF_8)); return;
            case SUB_MAC: hostAnswer(sub, true, mac.getBytes(StandardCharsets.UTF_8)); return;
            case SUB_REBOOT:
                reboots++;
                module.stopInventory();
                hostAnswer(sub, true);
                return;
            case SUB_ETHERNET: ethernet = d.clone(); dhcp = false; hostAnswer(sub, true); return;
            case SUB_DHCP: dhcp = true; hostAnswer(sub, true); return;
            case SUB_ETHERNET_IP: case SUB_CURRENT_IP: hostAnswer(sub, true, ethernet); return;
            case SUB_WIFI: {
                int p = 0;
                ssid = new String(d, p + 1, d[p], StandardCharsets.UTF_8);
                p += 1 + d[p];
                wifiPassword = new String(d, p + 1, d[p], StandardCharsets.UTF_8);
                p += 1 + d[p];
                wifiIp = d[p] == 1 ? Arrays.copyOfRange(d, p + 1, p + 21) : new byte[20];
                hostAnswer(sub, true);
                return;
            }
            case SUB_WIFI_SWITCH: wifiOn = d[0] == 1; hostAnswer(sub, true); return;
            case SUB_WIFI_IP: hostAnswer(sub, wifiOn, wifiIp); return;
            case SUB_WIFI_INFO:
                reply(("{\"ssid\":\"" + ssid + "\",\"enabled\":" + wifiOn + "}").getBytes(StandardCharsets.UTF_8));
                return;
            case SUB_SERVICE_PORT: servicePort = u16(d, 0); hostAnswer(sub, true); return;
            default: hostAnswer(sub, false);
        }
    }

    /** Raw upgrade data: each 10240 bytes and the end are acknowledged; the result comes a little later. */
    private void receiveUpgrade(byte[] data) {
        int before = upgrade.size();
        upgrade.write(data, 0, (int) Math.min(data.length, upgradeSize - before));
        int after = upgrade.size();
        if (after / 10240 > before / 10240 || after == upgradeSize) {
            reply("{\"state\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        }
        if (after < upgradeSize) return;
        boolean ok;
        try {
            ok = Arrays.equals(MessageDigest.getInstance("MD5").digest(upgrade.toByteArray()), upgradeMd5);
        } catch (Exception e) {
            ok = false;
        }
        if (ok) installedService = upgrade.toByteArray();
        upgradeResult = ("{\"upgrade_result\":\"" + (ok ? "success" : "fail") + "\"}").getBytes(StandardCharsets.UTF_8);
        resultAt = System.currentTimeMillis() + 300;
        upgradeSize = -1;
    }
}
