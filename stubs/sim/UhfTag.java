/*
 * Simulates one Gen2 tag. Reads, writes, lock, kill and block permalock all go through secure(),
 * which distinguishes the open, secured and wrong-password states, and through check(), which
 * applies the 2-bit lock field of each memory area. Every write to the EPC bank recomputes the
 * StoredCRC, and every read first copies the sensor values into memory.
 */
package sim;

import com.rscja.utility.StringUtility;

import java.util.Arrays;
import java.util.BitSet;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in: one simulated Gen2 UHF tag, shared by every simulated UHF reader. Its four memory
 * banks (reserved: kill and access password; EPC: CRC, PC and EPC; TID; user), its lock state
 * (Gen2 lock payload), permalocked user blocks, kill state, NXP protected mode and AES key, and the
 * signal strength a reader at full power sees. Each access returns 0 or one of the ERR_ codes.
 */
public class UhfTag {
    public static final int RESERVED = 0, EPC = 1, TID = 2, USER = 3;
    public static final int OK = 0;
    public static final int ERR_OVERRUN = 0x03;
    public static final int ERR_LOCKED = 0x04;
    public static final int ERR_NO_MATCH = 0x0F;
    public static final int ERR_PASSWORD = 0x16;

    private final byte[][] banks = new byte[4][];
    /** The 10 action bits of the Gen2 lock payload: kill pwd, access pwd, EPC, TID, user; 2 each. */
    private int lockAction;
    private final BitSet permalockedUserWords = new BitSet();
    private boolean killed;
    public boolean hidden;
    public byte[] aesKey = new byte[16];
    /** dBm at full power. */
    public float rssi = -50f;

    public UhfTag(String epc, String tid, String user) {
        this(epc, tid, user, "00000000", "00000000");
    }

    public UhfTag(String epc, String tid, String user, String accessPwd, String killPwd) {
        banks[RESERVED] = StringUtility.hexString2Bytes(killPwd + accessPwd);
        banks[TID] = StringUtility.hexString2Bytes(tid);
        banks[USER] = StringUtility.hexString2Bytes(user);
        byte[] e = StringUtility.hexString2Bytes(epc);
        banks[EPC] = new byte[4 + Math.max(e.length, 16)];
        System.arraycopy(e, 0, banks[EPC], 4, e.length);
        int pc = (e.length / 2) << 11;
        banks[EPC][2] = (byte) (pc >> 8);
        banks[EPC][3] = (byte) pc;
        updateCrc();
    }

    public synchronized boolean isKilled() {
        return killed;
    }

    /** PC and EPC as the tag backscatters them in an inventory. */
    public synchronized byte[] pcAndEpc() {
        int words = (banks[EPC][2] & 0xFF) >> 3;
        return Arrays.copyOfRange(banks[EPC], 2, Math.min(4 + words * 2, banks[EPC].length));
    }

    public synchronized String epcHex() {
        byte[] pcEpc = pcAndEpc();
        return StringUtility.bytes2HexString(Arrays.copyOfRange(pcEpc, 2, pcEpc.length));
    }

    public synchronized byte[] memory(int bank) {
        return banks[bank].clone();
    }

    /** True when the bank holds data at bitPtr over bitLen bits; a length of 0 matches every tag. */
    public synchronized boolean matches(int bank, int bitPtr, int bitLen, byte[] data) {
        if (bank < 0 || bank > 3 || bitPtr < 0 || bitPtr + bitLen > banks[bank].length * 8 || bitLen > data.length * 8) return false;
        for (int i = 0; i < bitLen; i++) {
            if (bit(banks[bank], bitPtr + i) != bit(data, i)) return false;
        }
        return true;
    }

    public synchronized int read(int accessPwd, int bank, int ptr, int cnt, byte[] out) {
        sense();
        // Here a word count of 0 gives ERR_OVERRUN, unlike a Gen2 Read, where a word count of 0
        // returns the bank from the pointer to its end.
        int err = check(accessPwd, bank, ptr, cnt, false);
        if (err != OK) return err;
        System.arraycopy(banks[bank], ptr * 2, out, 0, cnt * 2);
        return OK;
    }

    public synchronized int write(int accessPwd, int bank, int ptr, byte[] data) {
        int cnt = data.length / 2;
        int err = check(accessPwd, bank, ptr, cnt, true);
        if (err != OK) return err;
        if (bank == USER && permalockedUserWords.get(ptr, ptr + cnt).cardinality() > 0) return ERR_LOCKED;
        System.arraycopy(data, 0, banks[bank], ptr * 2, cnt * 2);
        if (bank == EPC) updateCrc();
        return OK;
    }

    /** Gen2 Lock: bits 19-10 of the payload are the mask, bits 9-0 the action. */
    public synchronized int lock(int accessPwd, int payload) {
        if (secure(accessPwd) != 1) return ERR_PASSWORD;
        int mask = (payload >> 10) & 0x3FF;
        int action = payload & 0x3FF;
        for (int area = 0; area < 5; area++) {
            int bits = 3 << (8 - 2 * area);
            if ((mask & bits) != 0 && (lockAction & bits & 0x155) != 0 && ((lockAction ^ action) & mask & bits) != 0) return ERR_LOCKED;
        }
        lockAction = (lockAction & ~mask) | (action & mask);
        return OK;
    }

    public synchronized int kill(int killPwd) {
        int own = word32(0);
        if (own == 0 || own != killPwd) return ERR_PASSWORD;
        killed = true;
        return OK;
    }

    /**
     * Gen2 BlockPermalock on the user bank, one word a block: with readLock 1 the blocks whose mask
     * bit is set are permalocked; with readLock 0 the mask is filled with their state.
     */
    public synchronized int blockPermalock(int accessPwd, int readLock, int bank, int blockPtr, int blockRange, byte[] mask) {
        if (bank != USER || blockPtr < 0 || blockRange <= 0 || mask.length < blockRange * 2) return ERR_OVERRUN;
        if (readLock == 1 && secure(accessPwd) != 1) return ERR_PASSWORD;
        BitSet blocks = new BitSet();
        for (int i = 0; i < blockRange * 16; i++) {
            if (readLock == 0 ? permalockedUserWords.get(blockPtr * 16 + i) : bit(mask, i)) blocks.set(blockPtr * 16 + i);
        }
        if (readLock == 0) {
            Arrays.fill(mask, (byte) 0);
            for (int b = blocks.nextSetBit(0); b >= 0; b = blocks.nextSetBit(b + 1)) mask[(b - blockPtr * 16) / 8] |= (byte) (0x80 >> (b % 8));
            return OK;
        }
        if (blocks.length() > banks[USER].length / 2) return ERR_OVERRUN;
        permalockedUserWords.or(blocks);
        return OK;
    }

    /** NXP ProtectedMode (ShortRange is not simulated); a protected tag hides from inventories. */
    public synchronized int setProtectedMode(int accessPwd, boolean protect) {
        if (word32(4) == 0 || secure(accessPwd) != 1) return ERR_PASSWORD;
        this.hidden = protect;
        return OK;
    }

    /** NXP MarginRead: succeeds when the bits are written with margin, i.e. hold the mask. */
    public synchronized int marginRead(int accessPwd, int bank, int bitPtr, int bitLen, byte[] mask) {
        if (secure(accessPwd) < 0) return ERR_PASSWORD;
        return matches(bank, bitPtr, bitLen, mask) ? OK : ERR_NO_MATCH;
    }

    /** NXP UCODE DNA Authenticate: the challenge encrypted with the tag's AES-128 key. */
    public synchronized byte[] authenticate(byte[] challenge) {
        try {
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            return aes.doFinal(Arrays.copyOf(challenge, 16));
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 secured, 0 open (no password given to a tag that has one), -1 a wrong password. */
    private int secure(int accessPwd) {
        int own = word32(4);
        if (own == 0 || own == accessPwd) return 1;
        return accessPwd == 0 ? 0 : -1;
    }

    private int check(int accessPwd, int bank, int ptr, int cnt, boolean write) {
        int secured = secure(accessPwd);
        if (secured < 0) return ERR_PASSWORD;
        if (bank < 0 || bank > 3 || ptr < 0 || cnt <= 0 || (ptr + cnt) * 2 > banks[bank].length) return ERR_OVERRUN;
        for (int word = ptr; word < ptr + cnt; word++) {
            int area = bank == RESERVED ? word / 2 : bank + 1;
            boolean pwdLocked = (lockAction & (2 << (8 - 2 * area))) != 0;
            boolean permalocked = (lockAction & (1 << (8 - 2 * area))) != 0;
            boolean guarded = bank == RESERVED || write;
            if (guarded && pwdLocked && (permalocked || secured == 0)) return ERR_LOCKED;
        }
        return OK;
    }

    private int word32(int offset) {
        byte[] r = banks[RESERVED];
        if (r.length < offset + 4) return 0;
        return (r[offset] & 0xFF) << 24 | (r[offset + 1] & 0xFF) << 16 | (r[offset + 2] & 0xFF) << 8 | (r[offset + 3] & 0xFF);
    }

    /** StoredCRC: CRC-16 (CCITT polynomial, preset FFFF, complemented) over the PC and EPC. */
    private void updateCrc() {
        byte[] pcEpc = pcAndEpc();
        int crc = 0xFFFF;
        for (byte b : pcEpc) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        crc = ~crc & 0xFFFF;
        banks[EPC][0] = (byte) (crc >> 8);
        banks[EPC][1] = (byte) crc;
    }

    private static boolean bit(byte[] data, int index) {
        return (data[index / 8] & (0x80 >> (index % 8))) != 0;
    }

    // ---- sensor, tamper, calibration and e-paper tags: the values a run gives a tag ----
    /**
     * °C the tag measures; NaN on a tag without a sensor. A temperature tag keeps it in user word 2
     * as the sensor code that the calibration in its TID bytes 2-7 maps to it; a sensor tag keeps
     * it (x100) in TID word 1; a calibration tag reports it with its codes.
     */
    public float temperature = Float.NaN;
    /** A sensor tag: TID words 1-3, low byte first, hold the temperature, NTC resistance (ohm) and pressure. */
    public boolean sensorTag;
    public int resistance, pressure;
    /** A tamper tag's seal (null: no tamper sensor): reserved word 5 and user word 0x20 read 1 once broken. */
    public Boolean tampered;
    /** A calibration tag's calibration data (8 bytes), on-chip RSSI, sensor code and temperature code. */
    public byte[] calibration = new byte[8];
    public int onChipRssi, sensorCode, tempCode;
    /** A logging temperature tag's state word (0x1000 while it logs) and battery voltage. */
    public int state;
    public float voltage;
    /** An e-paper tag's screen: the image blocks written to it, by block index. */
    public byte[][] screen;

    /** NXP M775 Authenticate: the shortened TID (TID bytes 0-7) and the first 8 bytes of the encrypted message. */
    public synchronized byte[] m775Authenticate(byte[] message) {
        byte[] answer = Arrays.copyOf(banks[TID], 16);
        System.arraycopy(authenticate(message), 0, answer, 8, 8);
        return answer;
    }

    public synchronized int writeScreenBlock(int accessPwd, int index, int total, byte[] data) {
        if (secure(accessPwd) < 0) return ERR_PASSWORD;
        if (index < 0 || index >= total) return ERR_OVERRUN;
        if (screen == null || screen.length != total) screen = new byte[total][];
        screen[index] = data.clone();
        return OK;
    }

    /** True when the access password opens the tag (no password set, or the right one). */
    public synchronized boolean opens(int accessPwd) {
        return secure(accessPwd) == 1;
    }

    /** Puts what the tag's sensors measure into its memory, where its chip keeps it. */
    private void sense() {
        byte[] tid = banks[TID];
        if (sensorTag && tid.length >= 8) {
            int[] values = {Math.round(temperature * 100), resistance, pressure};
            for (int i = 0; i < 3; i++) {
                tid[2 + 2 * i] = (byte) values[i];
                tid[3 + 2 * i] = (byte) (values[i] >> 8);
            }
        } else if (!Float.isNaN(temperature) && tid.length >= 8 && banks[USER].length >= 6) {
            long c = 0;
            for (int i = 2; i < 8; i++) c = c << 8 | (tid[i] & 0xFF);
            int a0 = (int) (c >> 36 & 4095), a1 = (int) (c >> 25 & 2047), base = (int) (c >> 13 & 4095), t1 = (int) (c >> 2 & 2047);
            int code = Math.round(a0 + (temperature * 10 + 800 - a1) * (base - a0) / (t1 - a1));
            banks[USER][4] = (byte) (code >> 8);
            banks[USER][5] = (byte) code;
        }
        if (tampered != null) {
            banks[RESERVED] = Arrays.copyOf(banks[RESERVED], Math.max(banks[RESERVED].length, 12));
            banks[USER] = Arrays.copyOf(banks[USER], Math.max(banks[USER].length, 0x42));
            banks[RESERVED][10] = banks[USER][0x40] = 0;
            banks[RESERVED][11] = banks[USER][0x41] = (byte) (tampered ? 1 : 0);
        }
    }
}
