/*
 * Every builder wraps UhfCommandCodec.build with a command code and data bytes. Multi-byte numbers
 * are passed high part first by shifting: for 1000 ms, 1000 >> 8 = 3 is passed, then 1000, whose
 * low byte is 0xE8. Most parsers take a reply whose frame is already stripped, so byte 0 is the
 * status. The temperature-tag parsers instead check the whole packet. Tag records are walked by
 * parseRecords from an offset chosen by the reply's command.
 */
package com.rscja.team.qcom.deviceapi;

import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.build;
import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.bytes;
import static com.rscja.team.qcom.rs232utils.UhfCommandCodec.concat;

import com.rscja.custom.interfaces.IUHFProtocolParseBLE;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.TagInfoRule;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and parses the frames of the handheld readers' own commands (scan engine, trigger key,
 * beeper, LED, battery, flash storage, sleep time, STM32 controller, parameter query). The UHF
 * module's commands are UhfCommandCodec's, and so is the frame. A reply carries the request's
 * command + 1 and starts with a status byte (1 = success); the reader sends barcodes (CMD_BARCODE),
 * key events (CMD_KEY) and, while inventorying, tags (CMD_TAG) on its own.
 * <p>
 * The BLE readers answer the same frames, and more: an N52 reader inventories into its buffer,
 * which the host reads with CMD_READ_TAGS (a 2-byte index, echoed first in the reply); an N51
 * reader sends each tag as an UhfCommandCodec.CMD_TAG frame. A BLE tag record is the length and
 * bytes of PC+EPC, of the TID and of the user data, the RSSI (tenths of dBm below 65535), the
 * antenna, then the phase (2 bytes) or the frequency point (3 bytes, kHz) when the start asked for
 * it. Parameters are type-length-value records (CMD_QUERY, CMD_SET_PARAMETERS); the Wi-Fi
 * scan is answered by CMD_WIFI_SCAN + 1 frames holding SUB_WIFI_SCAN and the module's text; the
 * temperature-tag commands (CMD_TEMPERATURE_TAG) carry a sub-code and a tag filter (bank, bit
 * pointer, bit length, bytes), and their replies the sub-code and a status.
 */
public class UhfCommandBuilder implements IUHFProtocolParseBLE {
    public static final int CMD_GET_BATTERY = 0xC0, CMD_TRIGGER_BEEP = 0xC2, CMD_LED = 0xC4;
    public static final int CMD_FLASH_TOTAL = 0xC6, CMD_FLASH_READ = 0xC8, CMD_FLASH_DELETE = 0xCA;
    public static final int CMD_GET_SLEEP_TIME = 0xCC, CMD_SET_SLEEP_TIME = 0xCE, CMD_ERR_CODE = 0xD0, CMD_FACTORY_RESET = 0xD2;
    public static final int CMD_STM32_VERSION = 0xD4, CMD_EX10_VERSION = 0xD6, CMD_JUMP_BOOT_STM32 = 0xD8, CMD_QUERY = 0xDA;
    public static final int CMD_SCAN_BARCODE = 0xE4, CMD_BARCODE = 0xE5, CMD_KEY = 0xE6, CMD_TAG = 0xEC;
    public static final int CMD_SET_PARAMETERS = 0xDC, CMD_BLE_VERSION = 0xDE, CMD_READ_TAGS = 0xE0, CMD_READ_TAGS_REPLY = 0xE1;
    public static final int CMD_SEGMENT = 0xE2, CMD_SEGMENT_TAGS = 0xE3, CMD_TEMPERATURE_INVENTORY = 0xE8, CMD_TEMPERATURE_TAG = 0xEA;
    public static final int CMD_WIFI_SCAN = 0xF0, SUB_WIFI_SCAN = 0x0A;
    /** Sub-codes of CMD_TEMPERATURE_TAG. */
    public static final int TEMP_STATE = 1, TEMP_INIT = 2, TEMP_MODE = 3, TEMP_START_LOG = 4, TEMP_STOP_LOG = 5;
    public static final int TEMP_READ_MULTIPLE = 6, TEMP_READ = 7, TEMP_VOLTAGE = 8;
    /**
     * Created lazily by getInstance and shared by its callers; new UhfCommandBuilder() still makes
     * separate objects.
     */
    private static UhfCommandBuilder instance;
    /**
     * Version text and the plain inventory start and stop frames come from this codec.
     */
    private final UhfCommandCodec codec = new UhfCommandCodec();
    /** LED modes of getLedSendData. */
    public static final int LED_OFF = 0, LED_ON = 1, LED_BLINK = 2;

    /** True for a reply with the success status. */
    public boolean isSuccess(byte[] data) {
        return UhfCommandCodec.ok(data);
    }

    /** The big-endian number after the status, or -1. */
    public int parseIntData(byte[] data) {
        if (!isSuccess(data) || data.length < 2) return -1;
        int value = 0;
        // Folds every byte after the status, high first: 01 00 64 gives 100. More than four bytes
        // after the status shift the first ones out of the int.
        for (int i = 1; i < data.length; i++) value = value << 8 | (data[i] & 0xFF);
        return value;
    }

    /** The text after the status, or null. */
    public String parseTextData(byte[] data) {
        return codec.parseVersionData(data);
    }

    public byte[] getBatterySendData() {
        return build(CMD_GET_BATTERY);
    }

    public byte[] getTriggerBeepSendData(int mode) {
        return build(CMD_TRIGGER_BEEP, mode);
    }

    /** Times in ms; times is the number of blinks. */
    public byte[] getLedSendData(int mode, int onTime, int offTime, int times) {
        // onTime 500 goes as 500 >> 8 = 1, then 500 (low byte 0xF4); offTime is split the same
        // way, and times goes as one value.
        return build(CMD_LED, mode, onTime >> 8, onTime, offTime >> 8, offTime, times);
    }

    /** Answered with the number of stored tags, or with onlyNew of those the host has not read yet. */
    public byte[] getFlashTagTotalSendData(boolean onlyNew) {
        return build(CMD_FLASH_TOTAL, onlyNew ? 1 : 0);
    }

    /** Answered like a single inventory with the stored tag at this index. */
    public byte[] getFlashTagSendData(int index) {
        // The index goes as index >> 8, then index, the same high-then-low order as the other
        // two-byte fields.
        return build(CMD_FLASH_READ, index >> 8, index);
    }

    public byte[] getDeleteFlashTagsSendData() {
        return build(CMD_FLASH_DELETE);
    }

    public byte[] getSleepTimeSendData() {
        return build(CMD_GET_SLEEP_TIME);
    }

    /** Idle time in seconds before the reader sleeps. */
    public byte[] setSleepTimeSendData(int time) {
        // 300 s goes as 1, then 300 (low byte 0x2C).
        return build(CMD_SET_SLEEP_TIME, time >> 8, time);
    }

    public byte[] getErrCodeSendData() {
        return build(CMD_ERR_CODE);
    }

    public byte[] getFactoryResetSendData() {
        return build(CMD_FACTORY_RESET);
    }

    public byte[] getSTM32VersionSendData() {
        return build(CMD_STM32_VERSION);
    }

    public byte[] getEx10VersionSendData() {
        return build(CMD_EX10_VERSION);
    }

    public byte[] getJump2BootSTM32SendData() {
        return build(CMD_JUMP_BOOT_STM32);
    }

    /** Asks for the parameters of these types; no type asks for all. */
    public byte[] buildQuery(byte[] typeList) {
        return build(CMD_QUERY, typeList);
    }

    /** The parameters a query reply holds, each as type, length and value; null on a failure. */
    public byte[] parseResponse(byte[] data) {
        // Drops only the status byte; the caller walks the type-length-value records itself.
        return isSuccess(data) ? Arrays.copyOfRange(data, 1, data.length) : null;
    }

    /** Answered by a CMD_BARCODE frame with the barcode, after the scan status replies. */
    public byte[] getScanBarcodeSendData() {
        return build(CMD_SCAN_BARCODE);
    }

    /**
     * Synchronized so that two first calls from different threads cannot create two instances.
     */
    public static synchronized UhfCommandBuilder getInstance() {
        if (instance == null) instance = new UhfCommandBuilder();
        return instance;
    }

    /** Sets the parameters of these type-length-value records. */
    public byte[] buildCommand(byte[] tlv) {
        return build(CMD_SET_PARAMETERS, tlv);
    }

    public byte[] buildRequest(byte[] tlv) {
        // The same set-parameters frame under another name.
        return buildCommand(tlv);
    }

    public boolean isResponseOk(byte[] data) {
        return isSuccess(data);
    }

    public byte[] buildScan(byte[] params) {
        return build(CMD_WIFI_SCAN, params);
    }

    /** The Wi-Fi module's text of a scan reply, or null. */
    public byte[] extractPayload(byte[] data) {
        // Checks only the leading sub-code, not a status; an empty array or another sub-code gives
        // null.
        return data != null && data.length > 0 && (data[0] & 0xFF) == SUB_WIFI_SCAN ? Arrays.copyOfRange(data, 1, data.length) : null;
    }

    /** A frame of the command and data in cmdAndData. */
    public byte[] buildSendData(byte[] cmdAndData) {
        // cmdAndData must hold at least the command byte, because an empty array throws on index
        // 0. A single byte gives a frame with no data.
        return build(cmdAndData[0] & 0xFF, Arrays.copyOfRange(cmdAndData, 1, cmdAndData.length));
    }

    public boolean parseStartInventoryTagData(byte[] data) {
        return isSuccess(data);
    }

    public byte[] getBleVersionSendData() {
        return build(CMD_BLE_VERSION);
    }

    public byte[] getStartInventoryTagSendData() {
        return codec.getStartInventoryTagSendData();
    }

    /** opt2: 00 00, FF FE to have the frequency point or FF FF the phase. */
    public byte[] getStartInventoryTagSendData(byte[] opt2) {
        // opt2 becomes the frame data. parseRecords reads the extra phase or frequency bytes only
        // when the InventoryParameter given at parse time asks for them, so the two must agree.
        return build(UhfCommandCodec.CMD_START_INVENTORY, opt2);
    }

    /** A temperature-tag inventory (TID words 0-3 and user words 0-2 with each tag) at this power x 100. */
    public byte[] getStartInventoryTemperatureTagSendData(byte[] power2) {
        return build(CMD_TEMPERATURE_INVENTORY, power2);
    }

    public byte[] getStopInventorySendData() {
        return codec.getStopInventorySendData();
    }

    public byte[] getReadTagSendData(int index) {
        // The reply echoes these two index bytes before the records, which is why recordsStart
        // skips 2.
        return build(CMD_READ_TAGS, index >> 8, index);
    }

    /** Acknowledges a segment of tags, which has the reader send the next one. */
    public byte[] buildSegmentCmd(byte[] seg2) {
        return build(CMD_SEGMENT, seg2);
    }

    public List<UHFTAGInfo> parseInventoryTagData(CmdInfo cmdInfo, TagInfoRule rule) {
        // The offset comes from the reply's own command, so read replies, segments and pushed tags
        // share one parser. Full parsing keeps TID, user data, RSSI and antenna. rule must be
        // non-null.
        return parseRecords(cmdInfo.data, recordsStart(cmdInfo.cmd), true, rule.getInventoryParameter());
    }

    public List<UHFTAGInfo> parseReadTagData_EPC(byte[] data) {
        // Read-buffer replies keep only PC+EPC. TID, user, RSSI and antenna bytes are stepped
        // over, and with no parameter no phase or frequency bytes are expected.
        return parseRecords(data, recordsStart(CMD_READ_TAGS_REPLY), false, null);
    }

    /** The records follow the index of a read reply, and its segment number in a segment. */
    private static int recordsStart(int cmd) {
        return cmd == CMD_READ_TAGS_REPLY ? 2 : cmd == CMD_SEGMENT_TAGS ? 3 : 0;
    }

    /** The phase wins when both are asked for, as the start sends only its marker. */
    private static List<UHFTAGInfo> parseRecords(byte[] d, int p, boolean full, InventoryParameter parameter) {
        InventoryParameter.ResultData asked = parameter == null ? null : parameter.getResultData();
        boolean phase = asked != null && asked.isNeedPhase(), frequency = asked != null && asked.isNeedFrequencyPoint();
        List<UHFTAGInfo> list = new ArrayList<>();
        // Runs while at least the three length bytes of a record remain.
        while (p + 2 < d.length) {
            UHFTAGInfo info = new UHFTAGInfo();
            byte[][] parts = new byte[3][];
            for (int i = 0; i < 3; i++) {
                // Each part is a length byte followed by that many bytes: 0C and 12 bytes of
                // PC+EPC, then 00 for no TID, then 00 for no user data.
                int len = d[p++] & 0xFF;
                parts[i] = Arrays.copyOfRange(d, p, p + len);
                p += len;
            }
            UhfCommandCodec.setPcEpc(info, parts[0]);
            if (full) {
                if (parts[1].length > 0) {
                    info.setTidBytes(parts[1]);
                    info.setTid(StringUtility.bytes2HexString(parts[1]));
                }
                if (parts[2].length > 0) info.setUser(StringUtility.bytes2HexString(parts[2]));
                // Reads at p, just past the three parts.
                UhfCommandCodec.setRssiAnt(info, d, p, true);
            }
            // RSSI and antenna take 3 bytes together. They are skipped even when full is false, so
            // the next record lines up.
            p += 3;
            if (phase) {
                // Two bytes, high first: 01 2C gives 300.
                info.setPhase((d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF));
                p += 2;
            } else if (frequency) {
                // Three bytes in kHz, divided by 1000 to give MHz: 0D C8 A4 = 903332 kHz gives
                // 903.332.
                info.setFrequencyPoint(((d[p] & 0xFF) << 16 | (d[p + 1] & 0xFF) << 8 | (d[p + 2] & 0xFF)) / 1000.0f);
                p += 3;
            }
            list.add(info);
        }
        return list;
    }

    // ---- temperature tags ----
    private static byte[] temperatureTag(int sub, int bank, int ptr, int len, byte[] filterData, int... params) {
        // A null filterData becomes an empty array, so commands without a tag filter still send
        // bank, pointer and length.
        byte[] filter = UhfCommandCodec.filter(bank, ptr, len, filterData == null ? new byte[0] : filterData);
        // The data is the sub-code, then the filter, then the params in the order passed, with
        // two-byte values already split by the callers.
        return build(CMD_TEMPERATURE_TAG, concat(bytes(sub), filter, bytes(params)));
    }

    /** The data after the sub-code and a success status of this reply frame, or null. */
    private static byte[] temperatureTagData(byte[] packet, int sub) {
        // Offsets index the whole frame: byte 4 is the reply command, 5 the sub-code and 6 the
        // status, and the last 3 bytes are left out. This needs at least 10 bytes.
        if (packet == null || packet.length < 10 || (packet[4] & 0xFF) != CMD_TEMPERATURE_TAG + 1 || packet[5] != sub || packet[6] != 1) {
            return null;
        }
        // A 10-byte packet gives empty data, which the init, mode and logging responses still take
        // as success.
        return Arrays.copyOfRange(packet, 7, packet.length - 3);
    }

    /** Hundredths of a degree, signed, big-endian. */
    private static float temperature(byte[] d, int p) {
        // The short cast restores the sign: FF 38 is -200, giving -2.00.
        return (short) ((d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF)) / 100f;
    }

    @Override
    public byte[] checkTagStateRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData) {
        return temperatureTag(TEMP_STATE, filterBank, filterPtr, filterLen, filterData);
    }

    @Override
    public int checkTagStateResponse(byte[] packet) {
        byte[] d = temperatureTagData(packet, TEMP_STATE);
        // -1 marks both a failed reply and fewer than 2 data bytes; otherwise the state is the
        // first two bytes, high first.
        return d == null || d.length < 2 ? -1 : (d[0] & 0xFF) << 8 | (d[1] & 0xFF);
    }

    /** The filter is on the EPC (from bit 32). */
    @Override
    public byte[] initRegFileRequest(char initCount, int initSpace, int filterLen, byte[] filterData) {
        // initCount goes as one value; initSpace goes as high part, then low.
        return temperatureTag(TEMP_INIT, 1, 32, filterLen, filterData, initCount, initSpace >> 8, initSpace);
    }

    @Override
    public boolean initRegFileResponse(byte[] packet) {
        return temperatureTagData(packet, TEMP_INIT) != null;
    }

    @Override
    public byte[] setEPCAndTemperatureModeRequest(char mode, int a, int b, int c) {
        // An empty filter (bank, pointer and length 0) precedes mode, a, b and c, each sent as one
        // value.
        return temperatureTag(TEMP_MODE, 0, 0, 0, null, mode, a, b, c);
    }

    @Override
    public boolean setEPCAndTemperatureModeResponse(byte[] packet) {
        return temperatureTagData(packet, TEMP_MODE) != null;
    }

    /** Limits in hundredths of a degree, the interval in seconds. */
    @Override
    public byte[] startLoggingRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, float lowTemp, float highTemp, int logInterval, int logNumber) {
        // Rounded rather than truncated, because 25.4 * 100 is just under 2540 in floating point.
        // -5.5 gives -550 and 25.4 gives 2540, each sent high then low, as are logInterval and
        // logNumber.
        int low = Math.round(lowTemp * 100), high = Math.round(highTemp * 100);
        return temperatureTag(TEMP_START_LOG, filterBank, filterPtr, filterLen, filterData, low >> 8, low, high >> 8, high,
                logInterval >> 8, logInterval, logNumber >> 8, logNumber);
    }

    @Override
    public boolean startLoggingResponse(byte[] packet) {
        return temperatureTagData(packet, TEMP_START_LOG) != null;
    }

    @Override
    public byte[] stopLoggingRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, byte[] accessPwd) {
        // Arrays.copyOf pads a short password with zeros and cuts a longer one to 4 bytes; a null
        // accessPwd throws.
        byte[] pwd = Arrays.copyOf(accessPwd, 4);
        return temperatureTag(TEMP_STOP_LOG, filterBank, filterPtr, filterLen, filterData, pwd[0], pwd[1], pwd[2], pwd[3]);
    }

    @Override
    public boolean stopLoggingResponse(byte[] packet) {
        return temperatureTagData(packet, TEMP_STOP_LOG) != null;
    }

    /** The tag measures processCount times, processInterval ms apart. */
    @Override
    public byte[] readMultipleTemperatureRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData, int processCount, int processInterval) {
        // processCount goes as one value, processInterval as two.
        return temperatureTag(TEMP_READ_MULTIPLE, filterBank, filterPtr, filterLen, filterData, processCount, processInterval >> 8, processInterval);
    }

    /** The reply holds the result flag, the count and the temperatures; 0 on success. */
    @Override
    public int readMultipleTemperatureResponse(byte[] packet, int[] outFlag, int[] outCount, float[] outTemps) {
        return temperatures(temperatureTagData(packet, TEMP_READ_MULTIPLE), outFlag, outCount, outTemps);
    }

    private static int temperatures(byte[] d, int[] outFlag, int[] outCount, float[] outTemps) {
        if (d == null || d.length < 2) return -1;
        outFlag[0] = d[0] & 0xFF;
        // The count is capped by the reply's own count, the room in outTemps and the pairs
        // actually present. A count of 5 with 6 bytes after the flag and count gives 3.
        outCount[0] = Math.min(d[1] & 0xFF, Math.min(outTemps.length, (d.length - 2) / 2));
        for (int i = 0; i < outCount[0]; i++) outTemps[i] = temperature(d, 2 + 2 * i);
        return 0;
    }

    @Override
    public byte[] readTagTempRequest(char filterBank, int filterPtr, int filterLen, byte[] filterData) {
        return temperatureTag(TEMP_READ, filterBank, filterPtr, filterLen, filterData);
    }

    /** Answered like readMultipleTemperature. */
    @Override
    public boolean readTagTempResponse(byte[] packet, float[] temps) {
        // The flag and count go to throwaway arrays, so only the temperatures reach temps. True
        // means only that the frame passed the check.
        return temperatures(temperatureTagData(packet, TEMP_READ), new int[1], new int[1], temps) == 0;
    }

    @Override
    public byte[] readTagVoltageRequest(int filterBank, int filterPtr, int filterLen, byte[] filterData) {
        return temperatureTag(TEMP_VOLTAGE, filterBank, filterPtr, filterLen, filterData);
    }

    /** Millivolts in the reply, volts in voltage[0]. */
    @Override
    public boolean readTagVoltageResponse(byte[] packet, float[] voltage) {
        byte[] d = temperatureTagData(packet, TEMP_VOLTAGE);
        if (d == null || d.length < 2 || voltage == null || voltage.length == 0) return false;
        // Two bytes, high first, in mV: 0B B8 = 3000 gives 3.0 V.
        voltage[0] = ((d[0] & 0xFF) << 8 | (d[1] & 0xFF)) / 1000f;
        return true;
    }
}
