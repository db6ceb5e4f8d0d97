/*
 * Turns A4 reader operations into complete byte frames and turns reply payloads back into values.
 * Each getter or setter pairs a ...SendData builder with a parse method that receives the reply's
 * data, with the frame header, length, command, checksum and tail already removed. UHF-module
 * replies are checked through ok and value, which read the status at index 0. Host-command replies
 * are checked through hostOk, which reads it at index 1 after the echoed sub-code. Tag data, from
 * a single inventory or a continuous tag frame, goes through parseTag with the start offset of 1
 * or 0. The instance keeps no state, so one codec can serve several links.
 */
package com.rscja.team.qcom.rs232utils;

import com.rscja.deviceapi.entity.AntennaPowerEntity;
import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.ReaderIPEntity;
import com.rscja.deviceapi.entity.TagInfoRule;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.entity.WifiConfig;
import com.rscja.deviceapi.enums.AntennaEnum;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds and parses the A4 reader's frames: A5 5A, the whole frame's length (2 bytes, big-endian),
 * the command, its data, the XOR of length, command and data, 0D 0A. A reply carries the request's
 * command + 1. UHF-module replies start with a status byte (1 = success); the reader's own
 * commands (CMD_HOST) carry a sub-code first and their replies repeat it before the status.
 */
public class UhfCommandCodec {
    /**
     * Every request code is even, so its reply code (request + 1) is odd. CMD_TAG equals
     * CMD_START_INVENTORY + 1, the reply code of a start request.
     */
    public static final int CMD_GET_POWER = 0x02, CMD_SET_POWER = 0x04, CMD_GET_ANT = 0x06, CMD_SET_ANT = 0x08;
    public static final int CMD_GET_REGION = 0x0A, CMD_SET_REGION = 0x0C, CMD_SET_HOP = 0x0E;
    public static final int CMD_GET_PROTOCOL = 0x10, CMD_SET_PROTOCOL = 0x12, CMD_GET_RF_LINK = 0x14, CMD_SET_RF_LINK = 0x16;
    public static final int CMD_GET_GEN2 = 0x18, CMD_SET_GEN2 = 0x1A, CMD_GET_CW = 0x1C, CMD_SET_CW = 0x1E;
    public static final int CMD_GET_FAST_ID = 0x20, CMD_SET_FAST_ID = 0x22, CMD_GET_TAG_FOCUS = 0x24, CMD_SET_TAG_FOCUS = 0x26;
    public static final int CMD_SET_FILTER = 0x28, CMD_GET_MODE = 0x2A, CMD_SET_MODE = 0x2C;
    public static final int CMD_GET_FAST_INVENTORY = 0x2E, CMD_SET_FAST_INVENTORY = 0x30;
    public static final int CMD_TEMPERATURE = 0x32, CMD_VERSION = 0x34, CMD_GET_CSN = 0x36, CMD_SET_CSN = 0x38;
    public static final int CMD_SET_BEEP = 0x3A, CMD_GET_BEEP = 0x3C, CMD_BUZZER_ON = 0x3E, CMD_BUZZER_OFF = 0x40, CMD_OUTPUTS = 0x42;
    public static final int CMD_JUMP_BOOT = 0x44, CMD_START_UPDATE = 0x46, CMD_UPDATING = 0x48, CMD_STOP_UPDATE = 0x4A;
    public static final int CMD_READ = 0x50, CMD_WRITE = 0x52, CMD_BLOCK_WRITE = 0x54, CMD_ERASE = 0x56, CMD_LOCK = 0x58, CMD_KILL = 0x5A;
    public static final int CMD_ANT_CONNECT = 0x5C;
    public static final int CMD_SINGLE_INVENTORY = 0x80, CMD_START_INVENTORY = 0x82, CMD_TAG = 0x83, CMD_STOP_INVENTORY = 0x8C;
    /**
     * By the request + 1 rule, replies to host commands carry 0xA2.
     */
    public static final int CMD_HOST = 0xA1;
    /** Sub-codes of CMD_HOST. */
    public static final int SUB_GPO1 = 14, SUB_GPO2 = 15, SUB_GPO3 = 16, SUB_GPO4 = 17, SUB_WG_DATA0 = 18, SUB_WG_DATA1 = 19;
    public static final int SUB_GPI = 20, SUB_UPGRADE = 21, SUB_SERVICE_VERSION = 22, SUB_ETHERNET = 24, SUB_WIFI = 25;
    public static final int SUB_SERVICE_PORT = 32, SUB_WIFI_SWITCH = 35, SUB_HARDWARE_VERSION = 36, SUB_ETHERNET_IP = 37;
    public static final int SUB_WIFI_IP = 38, SUB_REBOOT = 41, SUB_DHCP = 50, SUB_WIFI_INFO = 51, SUB_CURRENT_IP = 54, SUB_MAC = 55;
    /** TID words read with each tag in the modes that carry the TID. */
    public static final int TID_BYTES = 12;

    /** A whole frame. */
    public static byte[] build(int cmd, byte... data) {
        // The 8 bytes of framing are the 2 header bytes, 2 length bytes, the command, the XOR byte
        // and the 2 tail bytes. For example, build(CMD_GET_POWER) is 8 bytes long: A5 5A 00 08 02
        // 0A 0D 0A.
        int len = data.length + 8;
        byte[] frame = new byte[len];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) cmd;
        System.arraycopy(data, 0, frame, 5, data.length);
        int xor = 0;
        // The loop runs from index 2 up to len - 4, so it covers the length, the command and the
        // data, but not the header or tail. For the example above, 00 ^ 08 ^ 02 = 0A.
        for (int i = 2; i < len - 3; i++) xor ^= frame[i];
        frame[len - 3] = (byte) xor;
        frame[len - 2] = 0x0D;
        frame[len - 1] = 0x0A;
        return frame;
    }

    /**
     * Each int is cut to its low byte by bytes(), so for example 0x1F4 is sent as F4. Char
     * arguments widen into this overload.
     */
    public static byte[] build(int cmd, int... data) {
        return build(cmd, bytes(data));
    }

    public static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    public static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    public static byte[] host(int sub, byte... data) {
        // The sub-code becomes the first data byte. For example, host(SUB_GPI) gives A5 5A 00 09
        // A1 14 BC 0D 0A, where BC = 00 ^ 09 ^ A1 ^ 14.
        return build(CMD_HOST, concat(bytes(sub), data));
    }

    /** True for a reply with the success status. */
    public static boolean ok(byte[] data) {
        // A null or empty reply counts as failure, so parsers never index into an empty array.
        return data != null && data.length > 0 && data[0] == 1;
    }

    private static int value(byte[] data) {
        // Returns the byte after the status as unsigned (0 to 255), so {1, C8} gives 200. A failed
        // reply, or one holding only the status, gives -1.
        return ok(data) && data.length > 1 ? data[1] & 0xFF : -1;
    }

    private static String text(byte[] data, int from) {
        return new String(data, from, data.length - from, StandardCharsets.UTF_8);
    }

    private static boolean hostOk(byte[] data) {
        // Index 0 holds the echoed sub-code, which is not compared against the request. Only the
        // status at index 1 is checked.
        return data != null && data.length > 1 && data[1] == 1;
    }

    private static String hostText(byte[] data) {
        return hostOk(data) ? text(data, 2) : null;
    }

    /** Password, then the filter. */
    private static byte[] access(String pwd, int fBank, int fPtr, int fLen, String fData) {
        // The password is zero-padded or cut to exactly 4 bytes, so a short hex string still
        // yields a fixed-size field.
        byte[] password = Arrays.copyOf(StringUtility.hexString2Bytes(pwd), 4);
        return concat(password, filter(fBank, fPtr, fLen, StringUtility.hexString2Bytes(fData)));
    }

    private static byte[] target(int bank, int ptr, int cnt) {
        // Five bytes: the bank, then the pointer and count, each as 16 bits big-endian. For
        // example, bank 1, ptr 2, cnt 6 gives 01 00 02 00 06.
        return bytes(bank, ptr >> 8, ptr, cnt >> 8, cnt);
    }

    /** A tag filter: bank, bit pointer, bit length and the (bitLen + 7) / 8 bytes of data, zero-padded. */
    public static byte[] filter(int bank, int ptr, int bitLen, byte[] data) {
        // Data is padded with zeros or truncated to fit the bit length. For example, bitLen 12
        // takes 2 bytes and bitLen 96 takes 12, while bitLen 0 sends no data bytes at all.
        return concat(target(bank, ptr, bitLen), Arrays.copyOf(data, (bitLen + 7) / 8));
    }

    private static byte[] ip(ReaderIPEntity ip) {
        String dns2 = ip.getDns2() == null || ip.getDns2().isEmpty() ? "0.0.0.0" : ip.getDns2();
        return concat(StringUtility.ipToBytes(ip.getIp()), StringUtility.ipToBytes(ip.getSubnetMask()),
                StringUtility.ipToBytes(ip.getGateway()), StringUtility.ipToBytes(ip.getDns1()), StringUtility.ipToBytes(dns2));
    }

    private static String ipText(byte[] data, int from) {
        // Reads four bytes from the offset as unsigned decimals, so the bytes C0 A8 01 0A give
        // 192.168.1.10.
        return (data[from] & 0xFF) + "." + (data[from + 1] & 0xFF) + "." + (data[from + 2] & 0xFF) + "." + (data[from + 3] & 0xFF);
    }

    private static byte[] string(String s) {
        // The length prefix is a single byte, and a null string is sent as the single byte 00.
        byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        return concat(bytes(b.length), b);
    }

    // ---- tag access ----
    public byte[] getReadSendData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt) {
        // Request layout: the 4-byte password, the filter, then the 5-byte target of the bank and
        // words to read.
        return build(CMD_READ, concat(access(pwd, fBank, fPtr, fLen, fData), target(bank, ptr, cnt)));
    }

    public String parseReadData(byte[] data) {
        // On success, everything after the status byte is returned as hex. On failure the result
        // is null.
        return ok(data) ? StringUtility.bytes2HexString(Arrays.copyOfRange(data, 1, data.length)) : null;
    }

    public byte[] getWriteSendData(String pwd, int fBank, int fPtr, int fLen, String fData, int bank, int ptr, int cnt, String data) {
        // The written data is fitted to cnt words (cnt * 2 bytes). For example, cnt 2 with data
        // "1234" sends 12 34 00 00.
        return build(CMD_WRITE, concat(access(pwd, fBank, fPtr, fLen, fData), target(bank, ptr, cnt), Arrays.copyOf(StringUtility.hexString2Bytes(data), cnt * 2)));
    }

    public boolean parseWriteData(byte[] data) {
        return ok(data);
    }

    public byte[] blockWriteDataSendData(String pwd, char fBank, int fPtr, int fLen, String fData, char bank, int ptr, char cnt, String data) {
        // The char parameters widen to int when passed to access and target, so they build the
        // same layout as getWriteSendData.
        return build(CMD_BLOCK_WRITE, concat(access(pwd, fBank, fPtr, fLen, fData), target(bank, ptr, cnt), Arrays.copyOf(StringUtility.hexString2Bytes(data), cnt * 2)));
    }

    public boolean parseBlockWriteData(byte[] data) {
        return ok(data);
    }

    public byte[] blockEraseDataSendData(String pwd, char fBank, int fPtr, int fLen, String fData, char bank, int ptr, char cnt) {
        return build(CMD_ERASE, concat(access(pwd, fBank, fPtr, fLen, fData), target(bank, ptr, cnt)));
    }

    public boolean parseBlockEraseDataData(byte[] data) {
        return ok(data);
    }

    public byte[] getLockSendData(String pwd, int fBank, int fPtr, int fLen, String fData, String lockCode) {
        // The lock code is fitted to exactly 3 bytes after the password and filter.
        return build(CMD_LOCK, concat(access(pwd, fBank, fPtr, fLen, fData), Arrays.copyOf(StringUtility.hexString2Bytes(lockCode), 3)));
    }

    public boolean parseLockData(byte[] data) {
        return ok(data);
    }

    public byte[] getKillSendData(String killPwd, int fBank, int fPtr, int fLen, String fData) {
        // The kill password occupies the same 4-byte password slot that other access commands use.
        return build(CMD_KILL, access(killPwd, fBank, fPtr, fLen, fData));
    }

    public boolean parseKillData(byte[] data) {
        return ok(data);
    }

    public String generateLockCode(ArrayList<Integer> lockBanks, int lockMode) {
        return IUHF.lockCodeOf(lockBanks, lockMode);
    }

    // ---- inventory ----
    public byte[] getStartInventoryTagSendData() {
        // The start request always carries two zero data bytes.
        return build(CMD_START_INVENTORY, 0, 0);
    }

    public byte[] getStopInventorySendData() {
        return build(CMD_STOP_INVENTORY);
    }

    public byte[] getInventorySingleTagSendData() {
        return build(CMD_SINGLE_INVENTORY);
    }

    /** The reply to a single inventory: the status, then the tag as in a tag frame. */
    public UHFTAGInfo parseTagData(byte[] data, boolean containAnt) {
        // A single-inventory reply starts with its status, so the tag begins at offset 1. A tag
        // frame has no status, so parseInventoryTagData starts at 0 and maps empty data to null.
        return ok(data) ? parseTag(data, 1, containAnt) : null;
    }

    public UHFTAGInfo parseInventoryTagData(CmdInfo cmdInfo, TagInfoRule rule) {
        return cmdInfo.data.length == 0 ? null : parseTag(cmdInfo.data, 0, rule.isContainAnt());
    }

    /**
     * A tag: its mode code, the length of PC and EPC and those bytes, the length of the memory the
     * mode reads with it and those bytes (TID first in the modes with TID, then user or reserved
     * memory), the RSSI (tenths of dBm below 65535) and, with containAnt, the antenna.
     */
    private static UHFTAGInfo parseTag(byte[] d, int p, boolean containAnt) {
        // p advances through the fields in order: mode, PC+EPC length and bytes, extra length and
        // bytes. It is left at the RSSI.
        int mode = d[p++];
        int pcLen = d[p++] & 0xFF;
        byte[] pcEpc = Arrays.copyOfRange(d, p, p + pcLen);
        p += pcLen;
        int extraLen = d[p++] & 0xFF;
        byte[] extra = Arrays.copyOfRange(d, p, p + extraLen);
        p += extraLen;
        UHFTAGInfo info = new UHFTAGInfo();
        setPcEpc(info, pcEpc);
        // Only the three modes that carry a TID split it off, taking at most TID_BYTES. For
        // example, EPC+TID+USER with 16 extra bytes gives a 12-byte TID and 4 user bytes.
        int tidLen = mode == InventoryModeEntity.MODE_EPC_TID || mode == InventoryModeEntity.MODE_EPC_TID_USER
                || mode == InventoryModeEntity.MODE_EPC_TID_RESERVED ? Math.min(TID_BYTES, extraLen) : 0;
        if (tidLen > 0) {
            info.setTidBytes(Arrays.copyOf(extra, tidLen));
            info.setTid(StringUtility.bytes2HexString(info.getTidBytes()));
        }
        // In modes without a TID, all the extra bytes count as the rest. They are stored only for
        // the user and reserved modes; in other modes they are dropped.
        String rest = StringUtility.bytes2HexString(Arrays.copyOfRange(extra, tidLen, extraLen));
        if (mode == InventoryModeEntity.MODE_EPC_TID_USER) info.setUser(rest);
        if (mode == InventoryModeEntity.MODE_EPC_TID_RESERVED || mode == InventoryModeEntity.MODE_EPC_RESERVED) info.setReserved(rest);
        setRssiAnt(info, d, p, containAnt);
        return info;
    }

    /** The PC (the first 2 bytes) and the EPC (the rest) of a tag's PC+EPC bytes. */
    public static void setPcEpc(UHFTAGInfo info, byte[] pcEpc) {
        info.setPc(StringUtility.bytes2HexString(Arrays.copyOf(pcEpc, 2)));
        info.setEpcBytes(Arrays.copyOfRange(pcEpc, 2, pcEpc.length));
        info.setEPC(StringUtility.bytes2HexString(info.getEpcBytes()));
    }

    /** The RSSI at d[p] (2 bytes, tenths of dBm below 65535) and, with containAnt, the antenna after it. */
    public static void setRssiAnt(UHFTAGInfo info, byte[] d, int p, boolean containAnt) {
        // The two bytes are read big-endian, and 65535 is subtracted. For example, FF 9C is 65436,
        // which gives -99 and the string "-9.9".
        int rssi = ((d[p] & 0xFF) << 8 | (d[p + 1] & 0xFF)) - 65535;
        // Locale.US keeps the decimal point a dot whatever the device's default locale is.
        info.setRssi(String.format(java.util.Locale.US, "%.1f", rssi / 10f));
        // The antenna is the byte after the RSSI, written out as decimal text.
        if (containAnt) info.setAnt(String.valueOf(d[p + 2]));
    }

    // ---- inventory mode ----
    public byte[] setEPCModeSendData() {
        // Plain EPC mode reads no extra memory, so the offset and length are both zero.
        return getSetInventoryModeSendData(InventoryModeEntity.MODE_EPC, 0, 0);
    }

    public byte[] setEPCAndTIDModeSendData() {
        return getSetInventoryModeSendData(InventoryModeEntity.MODE_EPC_TID, 0, 0);
    }

    public byte[] setEPCAndTIDUserModeSendData(int userPtr, int userLen) {
        return getSetInventoryModeSendData(InventoryModeEntity.MODE_EPC_TID_USER, userPtr, userLen);
    }

    public byte[] getSetInventoryModeSendData(int mode, int offset, int len) {
        // The mode, offset and length are one byte each, so values above 255 keep only their low
        // byte.
        return build(CMD_SET_MODE, mode, offset, len);
    }

    public boolean parseSetEPCModeData(byte[] data) {
        return ok(data);
    }

    public boolean parseSetEPCAndTIDModeData(byte[] data) {
        return ok(data);
    }

    public boolean parseSetEPCAndTIDUserModeData(byte[] data) {
        return ok(data);
    }

    public byte[] getEPCTIDModeSendData(char ant, char group) {
        return build(CMD_GET_MODE, ant, group);
    }

    /** Mode, offset and length. */
    public byte[] parseGetEPCTIDModeData(byte[] data) {
        // A reply needs the status plus three bytes, and the status is dropped from the result.
        return ok(data) && data.length >= 4 ? Arrays.copyOfRange(data, 1, 4) : null;
    }

    public byte[] requestGetFastInventoryMode() {
        return build(CMD_GET_FAST_INVENTORY);
    }

    public FastInventoryEntity parseFastInventoryModeData(byte[] data) {
        // A failed or status-only reply gives null rather than an entity with mode -1.
        if (value(data) < 0) return null;
        FastInventoryEntity entity = new FastInventoryEntity();
        entity.setMode(value(data));
        return entity;
    }

    public byte[] getSetFastInventoryModeSendData(FastInventoryEntity entity) {
        return build(CMD_SET_FAST_INVENTORY, entity.getMode());
    }

    public boolean responseSetFastInventoryMode(byte[] data) {
        return ok(data);
    }

    // ---- RF and air settings ----
    public byte[] getAntSendData() {
        return build(CMD_GET_ANT);
    }

    /** ANT9-16, then ANT1-8. */
    public byte[] parseGetAntData(byte[] data) {
        // Requires the status plus the two antenna bytes.
        return ok(data) && data.length >= 3 ? Arrays.copyOfRange(data, 1, 3) : null;
    }

    public byte[] setAntSendData(char save, byte[] ants) {
        // The save flag comes first, then the antenna bytes exactly as the caller passed them.
        return build(CMD_SET_ANT, concat(bytes(save), ants));
    }

    public boolean parseSetAntData(byte[] data) {
        return ok(data);
    }

    public byte[] getPowerSendData() {
        return build(CMD_GET_POWER);
    }

    /** Antenna and power pairs. */
    public List<AntennaPowerEntity> parseGetPowerData(byte[] data) {
        List<AntennaPowerEntity> list = new ArrayList<>();
        // Pairs are read from index 1 onward, and an unpaired trailing byte is ignored. A failed
        // reply returns an empty list, not null.
        for (int i = 1; ok(data) && i + 1 < data.length; i += 2) {
            list.add(new AntennaPowerEntity(AntennaEnum.getValue(data[i]), data[i + 1]));
        }
        return list;
    }

    public byte[] getSetPowerSendData(int ant, int power) {
        return build(CMD_SET_POWER, ant, power);
    }

    public boolean parseSetPowerData(byte[] data) {
        return ok(data);
    }

    public byte[] getFrequencyModeSendData() {
        return build(CMD_GET_REGION);
    }

    public int parseGetFrequencyModeData(byte[] data) {
        return value(data);
    }

    public byte[] setFrequencyModeSendData(int mode) {
        return build(CMD_SET_REGION, mode);
    }

    public boolean parseSetFrequencyModeData(byte[] data) {
        return ok(data);
    }

    /** The frequency in kHz. */
    public byte[] setJumpFrequencySendData(int frequency) {
        // The frequency is sent in 3 bytes, big-endian. For example, 920125 kHz (0x0E0A3D) is sent
        // as 0E 0A 3D, and bits above 24 are dropped.
        return build(CMD_SET_HOP, frequency >> 16, frequency >> 8, frequency);
    }

    public boolean parseSetJumpFrequencyData(byte[] data) {
        return ok(data);
    }

    public byte[] getProtocolSendData() {
        return build(CMD_GET_PROTOCOL);
    }

    public int parseGetProtocolData(byte[] data) {
        return value(data);
    }

    public byte[] setProtocolSendData(int protocol) {
        return build(CMD_SET_PROTOCOL, protocol);
    }

    public boolean parseSetProtocolData(byte[] data) {
        return ok(data);
    }

    public byte[] getRFLinkSendData() {
        return build(CMD_GET_RF_LINK);
    }

    public int parseGetRFLinkData(byte[] data) {
        return value(data);
    }

    public byte[] setRFLinkSendData(int rfLink) {
        return build(CMD_SET_RF_LINK, rfLink);
    }

    public boolean parseSetRFLinkData(byte[] data) {
        return ok(data);
    }

    public byte[] getGen2SendData() {
        return build(CMD_GET_GEN2);
    }

    /** The 14 values in setGen2SendData's order. */
    public byte[] parseGetGen2Data(byte[] data) {
        // Requires the status plus 14 bytes.
        return ok(data) && data.length >= 15 ? Arrays.copyOfRange(data, 1, 15) : null;
    }

    public byte[] setGen2SendData(char target, char action, char truncate, char q, char startQ, char minQ, char maxQ,
                                  char dr, char m, char trExt, char sel, char session, char queryTarget, char linkFrequency) {
        // The chars widen into the int overload, and each is sent as one byte in parameter order.
        return build(CMD_SET_GEN2, target, action, truncate, q, startQ, minQ, maxQ, dr, m, trExt, sel, session, queryTarget, linkFrequency);
    }

    public boolean parseSetGen2Data(byte[] data) {
        return ok(data);
    }

    public byte[] getCWSendData() {
        return build(CMD_GET_CW);
    }

    public int parseGetCWData(byte[] data) {
        return value(data);
    }

    public byte[] setCWSendData(char cw) {
        return build(CMD_SET_CW, cw);
    }

    public boolean parseSetCWData(byte[] data) {
        return ok(data);
    }

    public byte[] getFastIDSendData() {
        return build(CMD_GET_FAST_ID);
    }

    public int parseGetFastIdData(byte[] data) {
        return value(data);
    }

    public byte[] setFastIdSendData(int fastId) {
        return build(CMD_SET_FAST_ID, fastId);
    }

    public boolean parseFastIdData(byte[] data) {
        return ok(data);
    }

    public byte[] getTagfocusSendData() {
        return build(CMD_GET_TAG_FOCUS);
    }

    public int parseGetTagfocusData(byte[] data) {
        return value(data);
    }

    public byte[] setTagfocusSendData(char tagFocus) {
        return build(CMD_SET_TAG_FOCUS, tagFocus);
    }

    public boolean parseSetTagfocusData(byte[] data) {
        return ok(data);
    }

    /** Bank, bit pointer, bit length, data. */
    public byte[] setFilterSendData(char bank, int ptr, int len, String data) {
        // The bank char widens to int for filter, so this builds the same layout as the filter
        // part of the access commands.
        return build(CMD_SET_FILTER, filter(bank, ptr, len, StringUtility.hexString2Bytes(data)));
    }

    public boolean parseSetFilterData(byte[] data) {
        return ok(data);
    }

    // ---- device ----
    public byte[] getTemperatureSendData() {
        return build(CMD_TEMPERATURE);
    }

    public int parseTemperatureData(byte[] data) {
        return value(data);
    }

    public byte[] getVersionSendData() {
        return build(CMD_VERSION);
    }

    public String parseVersionData(byte[] data) {
        // The version is everything after the status, decoded as UTF-8.
        return ok(data) ? text(data, 1) : null;
    }

    public byte[] getCsnSendData() {
        return build(CMD_GET_CSN);
    }

    public String parseCsnData(CmdInfo cmdInfo) {
        return ok(cmdInfo.data) ? text(cmdInfo.data, 1) : null;
    }

    public byte[] getSetCsnSendData(String csn) {
        // csn must not be null, since it is encoded directly. Its UTF-8 bytes are sent without a
        // length prefix.
        return build(CMD_SET_CSN, csn.getBytes(StandardCharsets.UTF_8));
    }

    public boolean parseSetCsnData(CmdInfo cmdInfo) {
        return ok(cmdInfo.data);
    }

    /** The reply holds the beep state after the change. */
    public byte[] getBeepSendData(boolean enable) {
        return build(CMD_SET_BEEP, enable ? 1 : 0);
    }

    public boolean parseBeepData(byte[] data) {
        return ok(data);
    }

    public byte[] getReaderBeepStatusSendData() {
        return build(CMD_GET_BEEP);
    }

    public int parseGetReaderBeepStatusData(byte[] data) {
        return value(data);
    }

    public byte[] getBuzzerOnSendData(int ms) {
        // The duration is sent as 2 bytes, big-endian. For example, 1000 ms becomes 03 E8, and
        // values above 65535 keep only their low 16 bits.
        return build(CMD_BUZZER_ON, ms >> 8, ms);
    }

    public boolean parseBuzzerOnData(byte[] data) {
        return ok(data);
    }

    public byte[] getBuzzerOffSendData() {
        return build(CMD_BUZZER_OFF);
    }

    public boolean parseBuzzerOffData(byte[] data) {
        return ok(data);
    }

    /** GPO1-4, Wiegand data 0 and 1; -1 leaves an output as it is. */
    public byte[] getOutputOnAndOffSendData(byte[] states) {
        // The state bytes are sent as given, with no padding or count check.
        return build(CMD_OUTPUTS, states);
    }

    public boolean parseOutputOnAndOffData(byte[] data) {
        return ok(data);
    }

    public byte[] uhfJump2BootSendData(char flag) {
        return build(CMD_JUMP_BOOT, flag);
    }

    public boolean parseUHFJump2BootData(byte[] data) {
        return ok(data);
    }

    public byte[] uhfStartUpdateSendData() {
        return build(CMD_START_UPDATE);
    }

    public boolean parseUHFStartUpdateData(byte[] data) {
        return ok(data);
    }

    public byte[] uhfUpdatingSendData(byte[] data) {
        return build(CMD_UPDATING, data);
    }

    public boolean parseUHFUpdatingData(byte[] data) {
        return ok(data);
    }

    public byte[] UHFStopUpdateSendData() {
        return build(CMD_STOP_UPDATE);
    }

    public boolean parseUHFStopUpdateData(byte[] data) {
        return ok(data);
    }

    // ---- the reader's own commands ----
    public byte[] getOutput1SendData(int on) {
        // Only the low byte of on is sent after the sub-code, and the same holds for the other
        // outputs below.
        return host(SUB_GPO1, (byte) on);
    }

    public byte[] getOutput2SendData(int on) {
        return host(SUB_GPO2, (byte) on);
    }

    public byte[] getOutput3SendData(int on) {
        return host(SUB_GPO3, (byte) on);
    }

    public byte[] getOutput4SendData(int on) {
        return host(SUB_GPO4, (byte) on);
    }

    public byte[] getWgData0SendData(int on) {
        return host(SUB_WG_DATA0, (byte) on);
    }

    public byte[] getWgData1SendData(int on) {
        return host(SUB_WG_DATA1, (byte) on);
    }

    public boolean parseOutput1Data(byte[] data) {
        return hostOk(data);
    }

    public boolean parseOutput2Data(byte[] data) {
        return hostOk(data);
    }

    public boolean parseOutput3Data(byte[] data) {
        return hostOk(data);
    }

    public boolean parseOutput4Data(byte[] data) {
        return hostOk(data);
    }

    public boolean parseWgData0Data(byte[] data) {
        return hostOk(data);
    }

    public boolean parseWgData1Data(byte[] data) {
        return hostOk(data);
    }

    public byte[] getGpioStatusSendData() {
        return host(SUB_GPI);
    }

    /** The state word (bit 0 success, bits 1-4 GPI1-4), or -1. */
    public int parseGpioStatusData(byte[] data) {
        // Unlike the other host parsers, this one does not test the status first. Bytes 1 and 2
        // form the word big-endian, so 00 05 gives 5: the success bit plus GPI2.
        return data != null && data.length >= 3 ? (data[1] & 0xFF) << 8 | (data[2] & 0xFF) : -1;
    }

    public byte[] getUpgradeMd5SendData(long size, byte[] md5) {
        // The size is sent in 4 bytes, big-endian, followed by the MD5 bytes. For example, 70000
        // becomes 00 01 11 70.
        return host(SUB_UPGRADE, concat(bytes((int) (size >> 24), (int) (size >> 16), (int) (size >> 8), (int) size), md5));
    }

    public boolean parseUpgradeMd5Data(byte[] data) {
        return hostOk(data);
    }

    public byte[] getUHFServiceVersionSendData() {
        return host(SUB_SERVICE_VERSION);
    }

    public String parseUHFServiceVersionData(byte[] data) {
        return hostText(data);
    }

    public byte[] getAndroidHardwareVersionSendData() {
        return host(SUB_HARDWARE_VERSION);
    }

    public String parseAndroidHardwareVersionData(byte[] data) {
        return hostText(data);
    }

    public byte[] getRebootSendData() {
        return host(SUB_REBOOT);
    }

    public boolean parseRebootData(byte[] data) {
        return hostOk(data);
    }

    public byte[] getSetServicePortSendData(int port) {
        // The port is sent in 2 bytes, big-endian. For example, 8888 becomes 22 B8.
        return host(SUB_SERVICE_PORT, (byte) (port >> 8), (byte) port);
    }

    public boolean parseSetServicePortData(byte[] data) {
        return hostOk(data);
    }

    /** Address, mask, gateway, DNS 1 and 2, four bytes each. */
    public byte[] getEthernetConfigSendData(ReaderIPEntity ip) {
        return host(SUB_ETHERNET, ip(ip));
    }

    public boolean parseEthernetConfigData(byte[] data) {
        return hostOk(data);
    }

    public byte[] getEthernetDhcpSendData() {
        return host(SUB_DHCP);
    }

    public boolean parseEthernetDhcpData(byte[] data) {
        return hostOk(data);
    }

    public byte[] getEthernetIpConfigSendData() {
        return host(SUB_ETHERNET_IP);
    }

    public String parseEthernetIpConfigData(byte[] data) {
        // The Ethernet reply has the same layout as the current-IP reply, so it is parsed the same
        // way and rendered with toString.
        ReaderIPEntity ip = parseCurrentIpData(data);
        return ip == null ? null : ip.toString();
    }

    public byte[] getCurrentIpSendData() {
        return host(SUB_CURRENT_IP);
    }

    public ReaderIPEntity parseCurrentIpData(byte[] data) {
        // 22 bytes are the sub-code, the status and five 4-byte addresses starting at offset 2.
        // The addresses are passed to ReaderIPEntity in offset order 2, 10, 6, 14, 18.
        if (!hostOk(data) || data.length < 22) return null;
        return new ReaderIPEntity(ipText(data, 2), ipText(data, 10), ipText(data, 6), ipText(data, 14), ipText(data, 18));
    }

    public byte[] getEthernetMacSendData() {
        return host(SUB_MAC);
    }

    public String parseEthernetMacData(byte[] data) {
        return hostText(data);
    }

    public byte[] getWifiSwitchSendData(boolean on) {
        return host(SUB_WIFI_SWITCH, (byte) (on ? 1 : 0));
    }

    public boolean parseWifiSwitchData(byte[] data) {
        return hostOk(data);
    }

    /** SSID and password (length first), 1 and the IP settings for a static address, else 0. */
    public byte[] getWifiConfigSendData(WifiConfig config) {
        // One flag byte says whether a static address follows: 1 is followed by the 20-byte
        // address block, and 0 stands alone.
        byte[] ip = config.isStaticIp() ? concat(bytes(1), ip(config.getStaticIpConfig())) : bytes(0);
        // The SSID comes first, then the password, each prefixed with its one-byte length, and
        // then the flag and any address block.
        return host(SUB_WIFI, concat(string(config.getSsid()), string(config.getPassword()), ip));
    }

    public boolean parseWifiConfigData(byte[] data) {
        return hostOk(data);
    }

    /** Answered with unframed text. */
    public byte[] getWifiInfoSendData() {
        return host(SUB_WIFI_INFO);
    }

    public byte[] getWifiIpConfigSendData() {
        return host(SUB_WIFI_IP);
    }

    public String parseWifiIpConfigData(byte[] data) {
        // The Wi-Fi IP reply has the same layout as the Ethernet one, so both share one parser.
        return parseEthernetIpConfigData(data);
    }
}
