/*
 * Simulates a UHF reader module: settings reset to fixed factory values, and the tags in its field
 * are filtered by liveness, hiding, select filters and received power. Each answering tag is
 * encoded as a record of mode code, PC+EPC, the extra memory read with it, and an RSSI word.
 */
package sim;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in: a simulated UHF reader module, the radio behind every UHF reader's link. It holds the
 * tags in its field, its settings, the inventory mode (the mode code it reports and the bank
 * ranges read with each tag), the select filters, the queue of a running inventory and the state
 * of a firmware upgrade. A tag answers when it is alive, not hidden, passes every filter and its
 * signal at the set power stays above the receiver's sensitivity.
 */
public class UhfModule {
    public static final int ERR_NO_TAG = 0x20;
    public static final int ERR_PARAMETER = 0x21;
    public static final int ERR_STATE = 0x22;
    public static final float SENSITIVITY = -80f;
    /** The mode that reads each tag's M775 authentication, when it names no user range. */
    public static final int M775_AUTHENTICATION = 3;
    private final Random random = new Random();

    public final List<UhfTag> tags = new CopyOnWriteArrayList<>();
    public int power, region, rfLink, protocol, cw, fastId, tagFocus, fastInventory, baudCode;
    public float frequency;
    public int[] gen2;
    public int temperature = 35;
    public String version = "V1.0.0";
    public String hardwareVersion = "V1.0";

    private int mode;
    private int modePassword;
    private int[] segments;
    private final List<byte[]> filterData = new ArrayList<>();
    private final List<int[]> filters = new ArrayList<>();

    private boolean inventorying;
    private boolean unique;
    private final Set<UhfTag> reported = new HashSet<>();
    private final Deque<UhfTag> queue = new ArrayDeque<>();

    public boolean boot;
    private boolean updating;
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();

    public UhfModule() {
        reset();
    }

    /** Factory settings. */
    public synchronized void reset() {
        power = 30;
        region = 0x04;
        rfLink = 0;
        protocol = 0;
        cw = 0;
        fastId = 0;
        tagFocus = 0;
        fastInventory = 0;
        baudCode = 2;
        frequency = 0;
        gen2 = new int[14];
        mode = 0;
        segments = new int[0];
        filters.clear();
        filterData.clear();
    }

    /** Sets the reported mode code and the (bank, word pointer, word count) ranges read with each tag. */
    public synchronized int setMode(int mode, int accessPwd, int... bankPtrCnt) {
        for (int i = 0; i + 2 < bankPtrCnt.length; i += 3) {
            if (bankPtrCnt[i] < 0 || bankPtrCnt[i] > 3 || bankPtrCnt[i + 1] < 0 || bankPtrCnt[i + 2] < 0) return ERR_PARAMETER;
        }
        this.mode = mode;
        this.modePassword = accessPwd;
        this.segments = bankPtrCnt.clone();
        return 0;
    }

    /** The mode code the module reports with each tag; FastID turns the EPC mode into EPC+TID. */
    public synchronized int reportedMode() {
        return mode == 0 && fastId == 1 ? 1 : mode;
    }

    /** The memory the current mode reads with a tag; empty when a range can't be read. */
    public synchronized byte[] extra(UhfTag tag) {
        if (mode == M775_AUTHENTICATION && segments.length == 0) return m775Authenticate(tag, false);
        int[] ranges = mode == 0 && fastId == 1 ? new int[]{UhfTag.TID, 0, 6} : segments;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i + 2 < ranges.length; i += 3) {
            if (ranges[i + 2] == 0) continue;
            byte[] words = new byte[ranges[i + 2] * 2];
            if (tag.read(modePassword, ranges[i], ranges[i + 1], ranges[i + 2], words) != UhfTag.OK) return new byte[0];
            out.write(words, 0, words.length);
        }
        return out.toByteArray();
    }

    /** NXP M775 Authenticate with a fresh 6-byte message: the tag's shortened TID and response, the message first or last. */
    public byte[] m775Authenticate(UhfTag tag, boolean messageFirst) {
        byte[] message = new byte[6];
        random.nextBytes(message);
        byte[] answer = tag.m775Authenticate(message);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (messageFirst) out.write(message, 0, 6);
        out.write(answer, 0, 16);
        if (!messageFirst) out.write(message, 0, 6);
        return out.toByteArray();
    }

    /** Index 0 clears the filters first; a length of 0 sets none at that index. */
    public synchronized int setFilter(int index, int bank, int bitPtr, int bitLen, byte[] data) {
        if (bank < 0 || bank > 3 || bitPtr < 0 || bitLen < 0 || bitLen > data.length * 8) return ERR_PARAMETER;
        if (index == 0) {
            filters.clear();
            filterData.clear();
        }
        if (bitLen > 0) {
            filters.add(new int[]{bank, bitPtr, bitLen});
            filterData.add(data.clone());
        }
        return 0;
    }

    public synchronized float rssiOf(UhfTag tag) {
        return tag.rssi - (30 - power);
    }

    /** The tag's RSSI as the module reports it: 65535 less tenths of a dBm below 0. */
    public int rssiWord(UhfTag tag) {
        return 65535 - Math.round(-rssiOf(tag) * 10);
    }

    /** What the module reports after a tag when asked: the phase (2 bytes) and the channel's frequency (3 bytes, kHz). */
    public byte[] phaseAndFrequency(UhfTag tag, boolean phase, boolean frequency) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (phase) {
            // the phase follows the tag's distance, which its signal stands for here
            int value = Math.round(-rssiOf(tag) * 7) % 128;
            out.write(value >> 8);
            out.write(value);
        }
        if (frequency) {
            int khz = Math.round(this.frequency * 1000);
            out.write(khz >> 16);
            out.write(khz >> 8);
            out.write(khz);
        }
        return out.toByteArray();
    }

    /** A tag as the module reports it: mode code, PC+EPC length, PC+EPC, length of the memory read with it, that memory, RSSI word. */
    public byte[] tagRecord(UhfTag tag) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] pcEpc = tag.pcAndEpc();
        byte[] extra = extra(tag);
        int rssi = rssiWord(tag);
        out.write(reportedMode());
        out.write(pcEpc.length);
        out.write(pcEpc, 0, pcEpc.length);
        out.write(extra.length);
        out.write(extra, 0, extra.length);
        out.write(rssi >> 8);
        out.write(rssi);
        return out.toByteArray();
    }

    private boolean inRange(UhfTag tag, boolean withHidden) {
        return !tag.isKilled() && (withHidden || !tag.hidden) && rssiOf(tag) >= SENSITIVITY;
    }

    /** The tags that answer an inventory round, strongest first. */
    public synchronized List<UhfTag> inventoryRound() {
        List<UhfTag> answering = new ArrayList<>();
        for (UhfTag tag : tags) {
            boolean pass = inRange(tag, false);
            for (int i = 0; pass && i < filters.size(); i++) {
                int[] f = filters.get(i);
                pass = tag.matches(f[0], f[1], f[2], filterData.get(i));
            }
            if (pass) answering.add(tag);
        }
        answering.sort((a, b) -> Float.compare(b.rssi, a.rssi));
        return answering;
    }

    /** The strongest tag that answers an inventory round, or null. */
    public UhfTag strongestTag() {
        return inventoryRound().stream().findFirst().orElse(null);
    }

    /** The strongest tag in range that holds the data (bits) in the bank, or null. */
    public synchronized UhfTag select(int bank, int bitPtr, int bitLen, byte[] data, boolean withHidden) {
        UhfTag best = null;
        for (UhfTag tag : tags) {
            if (inRange(tag, withHidden) && tag.matches(bank, bitPtr, bitLen, data) && (best == null || tag.rssi > best.rssi)) best = tag;
        }
        return best;
    }

    public synchronized void startInventory(boolean unique) {
        this.inventorying = true;
        this.unique = unique || tagFocus == 1;
        reported.clear();
        queue.clear();
    }

    public synchronized void stopInventory() {
        inventorying = false;
        queue.clear();
    }

    public synchronized boolean isInventorying() {
        return inventorying;
    }

    /** The next tag of the running inventory, or null; each round queues the answering tags. */
    public synchronized UhfTag nextInventoried() {
        if (!inventorying) return null;
        if (queue.isEmpty()) {
            for (UhfTag tag : inventoryRound()) {
                if (!unique || reported.add(tag)) queue.add(tag);
            }
        }
        return queue.poll();
    }

    public synchronized int jump2Boot() {
        boot = true;
        return 0;
    }

    public synchronized int startUpdate() {
        if (!boot) return ERR_STATE;
        updating = true;
        firmware.reset();
        return 0;
    }

    public synchronized int updating(byte[] data) {
        if (!updating || data == null || data.length == 0) return ERR_STATE;
        // Firmware bytes are only collected in the firmware buffer; nothing checks or applies
        // them, unlike a real module, which writes the image into its flash.
        firmware.write(data, 0, data.length);
        return 0;
    }

    public synchronized int stopUpdate() {
        if (!updating) return ERR_STATE;
        updating = false;
        boot = false;
        return 0;
    }
}
