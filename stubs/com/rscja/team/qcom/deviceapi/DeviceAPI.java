package com.rscja.team.qcom.deviceapi;

import com.rscja.utility.StringUtility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Function;

import sim.UhfModule;
import sim.UhfTag;

/**
 * Stand-in for the Java face of the native device driver (JNI). Module power goes through
 * HardwareInterface_qcom, the one power stand-in.
 */
public class DeviceAPI {
    private static final DeviceAPI instance = new DeviceAPI();

    public static DeviceAPI getInstance() {
        return instance;
    }

    public void bdOn(String deviceName) {
        HardwareInterface_qcom.getInstance().init(HardwareInterface_qcom.FunctionEnum.GNSS, 115200);
    }

    public void bdOff(String deviceName) {
        HardwareInterface_qcom.getInstance().free(HardwareInterface_qcom.FunctionEnum.GNSS);
    }

    // ---- UHF module on the UART (the reader core's natives) ----
    private final UhfModule uhf = new UhfModule();
    private static final String UHF_MODULE_PORT = "/dev/ttyS1";
    private String uhfOpenPort;
    private int needPhase, needFrequency;

    public UhfModule getUhfModule() {
        return uhf;
    }

    public int UHFPowerOn() {
        HardwareInterface_qcom.getInstance().init(HardwareInterface_qcom.FunctionEnum.UHF, 115200);
        return 0;
    }

    public int UHFPowerOff() {
        HardwareInterface_qcom.getInstance().free(HardwareInterface_qcom.FunctionEnum.UHF);
        uhfOpenPort = null;
        uhf.stopInventory();
        return 0;
    }

    public boolean UHFIsPowerOn() {
        return HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.UHF);
    }

    /** Opens the port; fails when no powered module sits on it. */
    public synchronized int UHFOpen(String uart) {
        if (!UHFIsPowerOn() || uart == null || !uart.equals(UHF_MODULE_PORT)) return -1;
        uhfOpenPort = uart;
        return 0;
    }

    public synchronized int UHFClose() {
        uhfOpenPort = null;
        uhf.stopInventory();
        return 0;
    }

    public synchronized boolean UHFIsOpen() {
        return uhfOpenPort != null && UHFIsPowerOn();
    }

    private int run(boolean valid, Runnable change) {
        if (!UHFIsOpen()) return -1;
        if (!valid) return UhfModule.ERR_PARAMETER;
        change.run();
        return 0;
    }

    private int get(int value) {
        return UHFIsOpen() ? value : -1;
    }

    /** One tag as the module reports it: status, mode, PC+EPC, extra memory, RSSI, antenna, [phase], [frequency]. */
    private byte[] tagReply(UhfTag tag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] record = uhf.tagRecord(tag);
        out.write(0);
        out.write(record, 0, record.length);
        out.write(1);
        out.write(0);
        byte[] phaseAndFrequency = uhf.phaseAndFrequency(tag, needPhase == 1, needFrequency == 1);
        out.write(phaseAndFrequency, 0, phaseAndFrequency.length);
        return out.toByteArray();
    }

    private static byte[] bytes(char[] data) {
        byte[] out = new byte[data == null ? 0 : data.length];
        for (int i = 0; i < out.length; i++) out[i] = (byte) data[i];
        return out;
    }

    private static int password(char[] pwd) {
        return pwd[0] << 24 | pwd[1] << 16 | pwd[2] << 8 | pwd[3];
    }

    /** [0] status, then the tag; the strongest tag that answers. */
    public char[] UHFInventorySingle(int needPhase, int needFrequency) {
        if (!UHFIsOpen()) return new char[]{0xFF};
        UhfTag tag = uhf.strongestTag();
        if (tag == null) return new char[]{UhfModule.ERR_NO_TAG};
        this.needPhase = needPhase;
        this.needFrequency = needFrequency;
        byte[] reply = tagReply(tag);
        return StringUtility.bytesTochars(reply, reply.length);
    }

    public char[] UHFInventorySingleEPCTIDUSER(int needPhase, int needFrequency) {
        return UHFInventorySingle(needPhase, needFrequency);
    }

    public int UHFInventory(int tagUnique, int needPhase, int needFrequency) {
        return run(true, () -> {
            this.needPhase = needPhase;
            this.needFrequency = needFrequency;
            uhf.startInventory(tagUnique == 1);
        });
    }

    public int UHFStopGet() {
        return run(true, uhf::stopInventory);
    }

    /** The next tag of the running inventory into buf; its length, or -1 when there is none. */
    public int UHFGetReceived_EX2(byte[] buf) {
        UhfTag tag = UHFIsOpen() ? uhf.nextInventoried() : null;
        if (tag == null) return -1;
        byte[] reply = tagReply(tag);
        System.arraycopy(reply, 0, buf, 0, reply.length);
        return reply.length;
    }

    /** Modes 0 EPC, 1 +TID, 2 +TID+USER(ptr, cnt), 3 +USER(ptr, cnt) or, with cnt 0, +M775 authentication, 4 +TID+RESERVED(ptr, cnt), 10 +RESERVED, 11-13 +EPC/TID/USER bank, 14 +TID(5 words), 15 +TID(4 words)+USER. */
    public int UHFSetEPCUserMode(char mode, int ptr, int cnt, int p3, int p4) {
        int[] ranges;
        if (mode == 0) ranges = new int[0];
        else if (mode == 1) ranges = new int[]{UhfTag.TID, 0, 6};
        else if (mode == 2) ranges = new int[]{UhfTag.TID, 0, 6, UhfTag.USER, ptr, cnt};
        else if (mode == 3) ranges = cnt > 0 ? new int[]{UhfTag.USER, ptr, cnt} : new int[0];
        else if (mode == 4) ranges = new int[]{UhfTag.TID, 0, 6, UhfTag.RESERVED, ptr, cnt};
        else if (mode == 10) ranges = new int[]{UhfTag.RESERVED, ptr, cnt};
        else if (mode >= 11 && mode <= 13) ranges = new int[]{mode - 10, ptr, cnt};
        else if (mode == 14) ranges = new int[]{UhfTag.TID, 0, 5};
        else if (mode == 15) ranges = new int[]{UhfTag.TID, 0, 4, UhfTag.USER, ptr, cnt};
        else return UHFIsOpen() ? UhfModule.ERR_PARAMETER : -1;
        return UHFSetInventoryModeEx(mode, 0, ranges);
    }

    public int UHFSetInventoryMode(int mode, int accessPwd, int bank1, int ptr1, int cnt1, int bank2, int ptr2, int cnt2) {
        return UHFSetInventoryModeEx(mode, accessPwd, new int[]{bank1, ptr1, cnt1, bank2, ptr2, cnt2});
    }

    /** The mode code the module reports, and the (bank, word pointer, word count) ranges read with each tag. */
    public int UHFSetInventoryModeEx(int mode, int accessPwd, int[] bankPtrCnt) {
        return UHFIsOpen() ? uhf.setMode(mode, accessPwd, bankPtrCnt) : -1;
    }

    public int UHFSetFilter(int index, int bank, int bitPtr, int bitLen, char[] data) {
        return UHFIsOpen() ? uhf.setFilter(index, bank, bitPtr, bitLen, bytes(data)) : -1;
    }

    private interface TagOperation {
        int apply(UhfTag tag);
    }

    /** Runs the operation on the strongest tag that the filter (bank, bits, data) selects. */
    private int onTag(int fBank, int fPtr, int fLen, char[] fData, boolean withHidden, TagOperation operation) {
        if (!UHFIsOpen()) return -1;
        UhfTag tag = uhf.select(fBank, fPtr, fLen, bytes(fData), withHidden);
        return tag == null ? UhfModule.ERR_NO_TAG : operation.apply(tag);
    }

    public int UHFReadData(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int bank, int ptr, int cnt, char[] out) {
        byte[] data = new byte[Math.max(cnt, 0) * 2];
        int err = onTag(fBank, fPtr, fLen, fData, false, tag -> tag.read(password(pwd), bank, ptr, cnt, data));
        for (int i = 0; err == 0 && i < data.length; i++) out[i] = (char) (data[i] & 0xFF);
        return err;
    }

    public int UHFWriteData(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int bank, int ptr, int cnt, char[] data) {
        byte[] words = new byte[cnt * 2];
        System.arraycopy(bytes(data), 0, words, 0, Math.min(data.length, words.length));
        return onTag(fBank, fPtr, fLen, fData, false, tag -> tag.write(password(pwd), bank, ptr, words));
    }

    /** Block write puts the words in one command; the tag memory ends the same as with a write. */
    public int UHFBlockWriteData(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int bank, int ptr, int cnt, char[] data) {
        return UHFWriteData(pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt, data);
    }

    public int UHFEraseData(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int bank, int ptr, int cnt) {
        return UHFWriteData(pwd, fBank, fPtr, fLen, fData, bank, ptr, cnt, new char[cnt * 2]);
    }

    /** lockCode: the 20-bit Gen2 lock payload in 3 bytes. */
    public int UHFLockMem(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, char[] lockCode) {
        int payload = lockCode[0] << 16 | lockCode[1] << 8 | lockCode[2];
        return onTag(fBank, fPtr, fLen, fData, false, tag -> tag.lock(password(pwd), payload));
    }

    public int UHFKillTag(char[] killPwd, int fBank, int fPtr, int fLen, char[] fData) {
        return onTag(fBank, fPtr, fLen, fData, false, tag -> tag.kill(password(killPwd)));
    }

    public int UHFBlockPermalock(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        return onTag(fBank, fPtr, fLen, fData, false, tag -> tag.blockPermalock(password(pwd), readLock, bank, blockPtr, blockRange, mask));
    }

    /** Reaches protected tags too: this is the command that takes a tag out of protected mode. */
    public int UHFSetProtectedMode(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int protect, int shortRange) {
        return onTag(fBank, fPtr, fLen, fData, true, tag -> tag.setProtectedMode(password(pwd), protect == 1));
    }

    public int UHFMarginRead(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, int bank, int bitPtr, int bitLen, char[] mask) {
        return onTag(fBank, fPtr, fLen, fData, false, tag -> tag.marginRead(password(pwd), bank, bitPtr, bitLen, bytes(mask)));
    }

    /** The tag's answer to the challenge into out (16 bytes). */
    public int UHFAuthenticateUcodeDna(char[] pwd, int fBank, int fPtr, int fLen, char[] fData, char[] challenge, char[] out) {
        return onTag(fBank, fPtr, fLen, fData, false, tag -> {
            if (tag.read(password(pwd), UhfTag.TID, 0, 1, new byte[2]) != UhfTag.OK) return UhfTag.ERR_PASSWORD;
            byte[] answer = tag.authenticate(bytes(challenge));
            for (int i = 0; i < answer.length; i++) out[i] = (char) (answer[i] & 0xFF);
            return UhfTag.OK;
        });
    }

    public int UHFSetPower(int power) {
        return run(power >= 5 && power <= 30, () -> uhf.power = power);
    }

    public int UHFGetPower() {
        return get(uhf.power);
    }

    public int UHFSetRegion(int region) {
        return run(region > 0 && region <= 0xFF, () -> uhf.region = region);
    }

    public int UHFGetRegion() {
        return get(uhf.region);
    }

    /** A fixed channel, MHz. */
    public int UHFSetFrequency(float frequency) {
        return run(frequency >= 840 && frequency <= 960, () -> uhf.frequency = frequency);
    }

    public int UHFSetRFLink(int rfLink) {
        return run(rfLink >= 0 && rfLink <= 0xFF, () -> uhf.rfLink = rfLink);
    }

    public int UHFGetRFLink() {
        return get(uhf.rfLink);
    }

    /** 0 ISO 18000-6C, 1 GB/T 29768, 2 GJB 7377.1. */
    public int UHFSetProtocol(int protocol) {
        return run(protocol >= 0 && protocol <= 2, () -> uhf.protocol = protocol);
    }

    public int UHFGetProtocol() {
        return get(uhf.protocol);
    }

    public int UHFSetGen2(int[] gen2) {
        return run(gen2 != null && gen2.length == 14, () -> uhf.gen2 = gen2.clone());
    }

    public int[] UHFGetGen2() {
        return UHFIsOpen() ? uhf.gen2.clone() : null;
    }

    public int UHFSetCW(int cw) {
        return run(cw == 0 || cw == 1, () -> uhf.cw = cw);
    }

    public int UHFGetCW() {
        return get(uhf.cw);
    }

    public int UHFSetFastID(int on) {
        return run(on == 0 || on == 1, () -> uhf.fastId = on);
    }

    public int UHFGetFastID() {
        return get(uhf.fastId);
    }

    public int UHFSetTagFocus(int on) {
        return run(on == 0 || on == 1, () -> uhf.tagFocus = on);
    }

    public int UHFGetTagFocus() {
        return get(uhf.tagFocus);
    }

    public int UHFSetFastInventory(int mode) {
        return run(mode >= 0 && mode <= 0xFF, () -> uhf.fastInventory = mode);
    }

    public int UHFGetFastInventory() {
        return get(uhf.fastInventory);
    }

    public int UHFSetBaudRate(int code) {
        return run(code >= 0 && code <= 4, () -> uhf.baudCode = code);
    }

    public int UHFGetBaudRate() {
        return get(uhf.baudCode);
    }

    public int UHFFactoryReset() {
        return run(true, uhf::reset);
    }

    public String UHFGetVersion() {
        return UHFIsOpen() ? uhf.version : null;
    }

    public String UHFGetHardwareVersion() {
        return UHFIsOpen() ? uhf.hardwareVersion : null;
    }

    public int UHFGetTemperature() {
        return get(uhf.temperature);
    }

    public int UHFJump2Boot(int flag) {
        return UHFIsOpen() ? uhf.jump2Boot() : -1;
    }

    public int UHFStartUpdate() {
        return UHFIsOpen() ? uhf.startUpdate() : -1;
    }

    public int UHFUpdating(byte[] data) {
        return UHFIsOpen() ? uhf.updating(data) : -1;
    }

    public int UHFStopUpdate() {
        return UHFIsOpen() ? uhf.stopUpdate() : -1;
    }

    // ---- the custom UART tag readers' calls: M775 authentication, e-paper screens, calibration temperature tags ----
    private final Deque<UhfTag> tempTags = new ArrayDeque<>();

    /** M775 Authenticate on the tag the filter selects: message (6 bytes), shortened TID (8), response (8); null when it fails. */
    public byte[] UHFAuthenticateCommon(int pwd, int fBank, int fPtr, byte[] fData, int fLen, int keyId, byte[] keyData) {
        byte[][] reply = new byte[1][];
        int err = onTag(fBank, fPtr, fLen, StringUtility.bytesTochars(fData, fData.length), false, tag -> {
            if (!tag.opens(pwd)) return UhfTag.ERR_PASSWORD;
            reply[0] = uhf.m775Authenticate(tag, true);
            return UhfTag.OK;
        });
        return err == 0 ? reply[0] : null;
    }

    /** One block of an e-paper tag's image; code is the access password (4 bytes), mapping the block mapping the reader uses. */
    public int UHFWriteScreenBlock(byte[] code, byte fBank, int fPtr, int fLen, byte[] fData, byte mapping, int blockIndex, int totalBlocks, byte[] data) {
        if (code == null || code.length != 4 || data == null) return UHFIsOpen() ? UhfModule.ERR_PARAMETER : -1;
        return onTag(fBank, fPtr, fLen, StringUtility.bytesTochars(fData, fData.length), false, tag -> tag.writeScreenBlock(password(StringUtility.bytesTochars(code, code.length)), blockIndex, totalBlocks, data));
    }

    /** One inventory round of temperature tags, of those at least minRssi ({hi, lo} of dBm x100) strong. */
    public int UHFInventoryTempTag(char ant, char[] minRssi) {
        if (!UHFIsOpen()) return -1;
        float min = (short) (minRssi[0] << 8 | minRssi[1]) / 100f;
        synchronized (tempTags) {
            tempTags.clear();
            for (UhfTag tag : uhf.inventoryRound()) {
                if (uhf.rssiOf(tag) >= min) tempTags.add(tag);
            }
        }
        return 0;
    }

    public int UHFInventoryTempTag2(char ant, char[] minRssi) {
        return UHFInventoryTempTag(ant, minRssi);
    }

    public int UHFGetTempTagReceived(char[] buf) {
        return tempTagReply(buf, true);
    }

    public int UHFGetTempTagReceived2(char[] buf) {
        return tempTagReply(buf, false);
    }

    /**
     * The next tag of the round into buf: PC+EPC length, PC+EPC, user length (0), [calibration data
     * (8), sensor code (2),] on-chip RSSI (2), temperature code (2), temperature (2: signed tenths of a
     * degree), flag (1 when it has a temperature). Its length; 0 when none is left.
     */
    private int tempTagReply(char[] buf, boolean withCalibration) {
        UhfTag tag;
        synchronized (tempTags) {
            tag = tempTags.poll();
        }
        if (tag == null) return 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] pcEpc = tag.pcAndEpc();
        out.write(pcEpc.length);
        out.write(pcEpc, 0, pcEpc.length);
        out.write(0);
        int[] words = withCalibration ? new int[]{tag.sensorCode, tag.onChipRssi, tag.tempCode} : new int[]{tag.onChipRssi, tag.tempCode};
        if (withCalibration) out.write(tag.calibration, 0, 8);
        for (int word : words) {
            out.write(word >> 8);
            out.write(word);
        }
        int temperature = Math.round(tag.temperature * 10);
        out.write(temperature >> 8);
        out.write(temperature);
        out.write(Float.isNaN(tag.temperature) ? 0 : 1);
        char[] reply = StringUtility.bytesTochars(out.toByteArray(), out.size());
        System.arraycopy(reply, 0, buf, 0, reply.length);
        return reply.length;
    }

    /** A temperature tag's own read command on the strongest tag: [0] status, [1] length, the value. */
    private char[] tempTagValue(char[] pwd, Function<UhfTag, byte[]> value) {
        if (!UHFIsOpen()) return new char[]{0xFF};
        UhfTag tag = uhf.strongestTag();
        if (tag == null) return new char[]{UhfModule.ERR_NO_TAG};
        if (pwd.length != 4 || !tag.opens(password(pwd))) return new char[]{UhfTag.ERR_PASSWORD};
        byte[] data = value.apply(tag);
        char[] out = new char[data.length + 2];
        out[1] = (char) data.length;
        System.arraycopy(StringUtility.bytesTochars(data, data.length), 0, out, 2, data.length);
        return out;
    }

    private static byte[] words(int... words) {
        byte[] out = new byte[words.length * 2];
        for (int i = 0; i < words.length; i++) {
            out[2 * i] = (byte) (words[i] >> 8);
            out[2 * i + 1] = (byte) words[i];
        }
        return out;
    }

    public char[] UHFGetCalibrationData(char[] pwd, char enMem, char[] days) {
        return tempTagValue(pwd, tag -> tag.calibration.clone());
    }

    public char[] UHFGetOnChipRSSI(char[] pwd, char ant, char[] restPeriod) {
        return tempTagValue(pwd, tag -> words(tag.onChipRssi));
    }

    public char[] UHFGetOnChipRSSIAndTempCode(char[] pwd, char ant, char[] restPeriod) {
        return tempTagValue(pwd, tag -> words(tag.onChipRssi, tag.tempCode));
    }

    public char[] UHFGetSensorCode(char[] pwd, char ant, char[] interval) {
        return tempTagValue(pwd, tag -> words(tag.sensorCode));
    }

    public char[] UHFGetTempertureCode(char[] pwd, char ant, char[] interval) {
        return tempTagValue(pwd, tag -> words(tag.tempCode));
    }

    public int UHFWriteCalibrationData(char[] pwd, char enMem, char[] days, char[] data) {
        if (data == null || data.length != 8) return UHFIsOpen() ? UhfModule.ERR_PARAMETER : -1;
        char[] reply = tempTagValue(pwd, tag -> {
            tag.calibration = bytes(data);
            return new byte[0];
        });
        return reply[0];
    }
}
