package sim;

import static com.rscja.team.qcom.deviceapi.UhfCommandBuilder.*;
import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.build;

import com.rscja.team.qcom.rs232utils.UhfCommandCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in: a BLE UHF reader at the far end of a BLE link: the handheld reader (UHF module with the
 * tags in its field, controller) behind a BLE module with its settings, a Wi-Fi module and a boot
 * loader. N51 BLE firmware sends each inventoried tag as a frame; other (N52) firmware keeps
 * inventorying and answers each read with the tags it sees. Parameters are type-length-value
 * records: the BLE module's and the Wi-Fi module's in parameters, the boot loader's (answering
 * while the reader runs it) in bootParameters. The Wi-Fi scan lists wifiNetworks. Temperature tags
 * are read, logged and switched to EPC + temperature inventories by the temperature-tag commands.
 */
public class BleUhfReader extends UhfHandheldReader {
    public String bleVersion = "N52 V1.1";
    public final Map<Integer, byte[]> bootParameters = new TreeMap<>();
    public boolean bootLoader;
    public boolean bonded = true;
    /** +QWSCAN lines, as the Wi-Fi module prints them. */
    public final List<String> wifiNetworks = new ArrayList<>();
    private boolean reading, temperatureInventory, epcAndTemperature;
    /** The start command's marker: FF FF asks for each tag's phase, FF FE for the frequency point. */
    private int marker;

    public BleUhfReader() {
        tagCmd = UhfCommandCodec.CMD_TAG;
        restoreBluetoothDefaults();
    }

    public void addWifiNetwork(String ssid, String security, int rssi, String bssid, int channel) {
        wifiNetworks.add("+QWSCAN: \"" + ssid + "\",\"" + security + "\"," + rssi + ",\"" + bssid + "\"," + channel);
    }

    /** The BLE module's factory settings and its fixed information. */
    public void restoreBluetoothDefaults() {
        parameters.put(0x01, "UHF-BLE".getBytes(StandardCharsets.UTF_8));
        parameters.put(0x02, new byte[]{0, 1, (byte) 0xC2, 0});
        parameters.put(0x03, new byte[]{1, 2, 3, 4, 5, 6});
        parameters.put(0x04, new byte[]{0});
        parameters.put(0x05, new byte[]{(byte) 0xC0, 0x11, 0x22, 0x33, 0x44, 0x55});
        parameters.put(0x06, new byte[]{0, 10});
        parameters.put(0x07, new byte[]{1});
        parameters.put(0x08, new byte[]{0, 100});
        parameters.put(0x09, new byte[]{8});
        parameters.put(0x0A, new byte[]{16});
        parameters.put(0x0B, new byte[]{20});
        parameters.put(0x0C, new byte[]{1});
        parameters.put(0x65, "HW1.0".getBytes(StandardCharsets.UTF_8));
        parameters.put(0x66, "FW2.3".getBytes(StandardCharsets.UTF_8));
        parameters.put(0x67, "SW3.1".getBytes(StandardCharsets.UTF_8));
        parameters.put(0x68, "Reader Maker".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Map<Integer, byte[]> params() {
        return bootLoader ? bootParameters : parameters;
    }

    @Override
    protected void handle(int cmd, byte[] d) {
        switch (cmd) {
            case CMD_BLE_VERSION: status(cmd, 0, bleVersion.getBytes(StandardCharsets.UTF_8)); return;
            case CMD_SET_PARAMETERS: setParameters(d); status(cmd, 0); return;
            case CMD_WIFI_SCAN:
                reply(build(CMD_WIFI_SCAN + 1, join(new byte[]{SUB_WIFI_SCAN}, String.join("\n", wifiNetworks).getBytes(StandardCharsets.UTF_8))));
                return;
            case UhfCommandCodec.CMD_START_INVENTORY: marker = u16(d, 0); start(false); return;
            case CMD_TEMPERATURE_INVENTORY:
                module.power = u16(d, 0) / 100;
                start(true);
                return;
            case CMD_READ_TAGS: {
                List<byte[]> records = new ArrayList<>();
                records.add(Arrays.copyOf(d, 2));
                if (reading) for (UhfTag tag : module.inventoryRound()) records.add(tagBody(tag));
                reply(build(CMD_READ_TAGS_REPLY, join(records.toArray(new byte[0][]))));
                return;
            }
            case CMD_TEMPERATURE_TAG: temperatureTag(d[0], d); return;
            case UhfCommandCodec.CMD_STOP_INVENTORY:
                reading = false;
                temperatureInventory = false;
                marker = 0;
            default: super.handle(cmd, d);
        }
    }

    private void start(boolean temperature) {
        temperatureInventory = temperature;
        if (bleVersion.contains("N51")) module.startInventory(false);
        else reading = true;
    }

    private void setParameters(byte[] d) {
        for (int p = 0; p + 1 < d.length && d[p] != 0; ) {
            int type = d[p] & 0xFF, len = d[p + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(d, p + 2, Math.min(d.length, p + 2 + len));
            p += 2 + len;
            if (!bootLoader && type == 0x14) bonded = false;
            else if (!bootLoader && type == 0x15) restoreBluetoothDefaults();
            else params().put(type, value);
        }
    }

    /** PC+EPC, TID and user data each with its length, the RSSI, the antenna and the phase or frequency point the start asked for. */
    @Override
    protected byte[] tagBody(UhfTag tag) {
        byte[] tid = new byte[0], user = new byte[0];
        if (temperatureInventory) {
            tid = words(tag, UhfTag.TID, 4);
            user = words(tag, UhfTag.USER, 3);
        } else if (epcAndTemperature) {
            int code = temperatureCode(tag.temperature);
            user = new byte[]{(byte) code, (byte) (code >> 8 & 0x03), (byte) tag.sensorCode, (byte) (tag.sensorCode >> 8 & 0x7F)};
        }
        byte[] pcEpc = tag.pcAndEpc();
        int rssi = module.rssiWord(tag);
        return join(new byte[]{(byte) pcEpc.length}, pcEpc, new byte[]{(byte) tid.length}, tid, new byte[]{(byte) user.length}, user,
                new byte[]{(byte) (rssi >> 8), (byte) rssi, 1}, module.phaseAndFrequency(tag, marker == 0xFFFF, marker == 0xFFFE));
    }

    private static byte[] words(UhfTag tag, int bank, int count) {
        byte[] out = new byte[count * 2];
        return tag.read(0, bank, 0, count, out) == UhfTag.OK ? out : new byte[0];
    }

    /** The 10-bit two's complement code of a temperature in quarter degrees: the integer part (rounded down) in the high 8 bits, the quarters above it in the low 2. */
    private static int temperatureCode(float t) {
        return Math.round(t * 4) & 0x3FF;
    }

    private static byte[] hundredths(float t) {
        int v = Math.round(t * 100);
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    /** A tag filter (bank, bit pointer, bit length, bytes) follows the sub-code, then the command's own fields. */
    private void temperatureTag(int sub, byte[] d) {
        int len = u16(d, 4), p = 6 + (len + 7) / 8;
        UhfTag tag = module.select(d[1], u16(d, 2), len, Arrays.copyOfRange(d, 6, p), false);
        if (sub == TEMP_MODE) {
            epcAndTemperature = true;
            temperatureAnswer(sub, true);
            return;
        }
        if (tag == null || Float.isNaN(tag.temperature)) {
            temperatureAnswer(sub, false);
            return;
        }
        switch (sub) {
            case TEMP_STATE: temperatureAnswer(sub, true, (byte) (tag.state >> 8), (byte) tag.state); return;
            case TEMP_INIT: tag.state &= ~0x0800; break;
            case TEMP_START_LOG: tag.state |= 0x1000; break;
            case TEMP_STOP_LOG:
                if (!tag.opens(u16(d, p) << 16 | u16(d, p + 2))) {
                    temperatureAnswer(sub, false);
                    return;
                }
                tag.state &= ~0x1000;
                break;
            case TEMP_READ_MULTIPLE: case TEMP_READ: {
                int n = sub == TEMP_READ ? 1 : Math.min(d[p] & 0xFF, 50);
                List<byte[]> out = new ArrayList<>();
                out.add(new byte[]{1, (byte) n});
                for (int i = 0; i < n; i++) out.add(hundredths(tag.temperature));
                temperatureAnswer(sub, true, join(out.toArray(new byte[0][])));
                return;
            }
            case TEMP_VOLTAGE: {
                int mv = Math.round(tag.voltage * 1000);
                temperatureAnswer(sub, true, (byte) (mv >> 8), (byte) mv);
                return;
            }
            default: temperatureAnswer(sub, false); return;
        }
        temperatureAnswer(sub, true);
    }

    private void temperatureAnswer(int sub, boolean ok, byte... data) {
        reply(build(CMD_TEMPERATURE_TAG + 1, join(new byte[]{(byte) sub, (byte) (ok ? 1 : 0)}, data)));
    }
}
