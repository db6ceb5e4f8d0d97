package sim;

import static com.rscja.team.qcom.deviceapi.QcomFingerprintProvider.*;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in: the ZAZ fingerprint module. A finger laid on the sensor is captured as the image; a
 * feature is a digest of the image, so one finger always gives the same feature. Three feature
 * buffers and a library of templates (page ids 0..CAPACITY-1). Status codes are the module's
 * error codes (0x10 verify failed, 0x28 no finger...).
 */
public class FingerprintModule extends CommandDevice {
    public static final int CAPACITY = 1000;
    public static final int FEATURE_LENGTH = 32;
    /** The finger on the sensor, as its image; null when none. */
    public byte[] finger;
    public boolean led;
    private byte[] image;
    private final byte[][] buffers = new byte[3][];
    public final TreeMap<Integer, byte[]> library = new TreeMap<>();
    private final Map<Integer, Integer> params = new HashMap<>();

    @Override
    protected byte[] answer(int cmd, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data);
        switch (cmd) {
            case CMD_TEST:
                return status(0);
            case CMD_DEVICE_INFO:
                return status(0, "ZAZ fingerprint module, 1000 templates".getBytes(StandardCharsets.US_ASCII));
            case CMD_GET_PARAM: {
                Integer value = params.get(in.getInt());
                return value == null ? status(0x22) : status(0, ints(value));
            }
            case CMD_SET_PARAM:
                params.put(in.getInt(), in.getInt());
                return status(0);
            case CMD_SLED:
                led = in.getInt() == 1;
                return status(0);
            case CMD_GET_IMAGE:
                if (finger == null) return status(0x28);
                image = finger.clone();
                return status(0);
            case CMD_GENERATE: {
                int buffer = in.getInt();
                if (image == null || !hasRidges(image)) return status(0x19);
                buffers[buffer] = digest(image);
                return status(0);
            }
            case CMD_MERGE: {
                int start = in.getInt(), count = in.getInt();
                if (count < 1 || start + count > buffers.length) return status(0x25);
                for (int i = start; i < start + count; i++) {
                    if (buffers[i] == null || !Arrays.equals(buffers[i], buffers[start])) return status(0x1A);
                }
                return status(0);
            }
            case CMD_STORE_CHAR: {
                int id = in.getInt(), buffer = in.getInt();
                if (id < 0 || id >= CAPACITY) return status(0x1D);
                if (buffers[buffer] == null) return status(0x17);
                library.put(id, buffers[buffer].clone());
                return status(0);
            }
            case CMD_LOAD_CHAR: {
                byte[] template = library.get(in.getInt());
                if (template == null) return status(0x12);
                buffers[in.getInt()] = template.clone();
                return status(0);
            }
            case CMD_UP_CHAR: {
                byte[] feature = buffers[in.getInt()];
                return feature == null ? status(0x17) : status(0, feature);
            }
            case CMD_DOWN_CHAR:
                buffers[in.getInt()] = Arrays.copyOfRange(data, 4, data.length);
                return status(0);
            case CMD_DELETE: {
                Map<Integer, byte[]> range = range(in);
                if (range.isEmpty()) return status(0x12);
                range.clear();
                return status(0);
            }
            case CMD_EMPTY_ID: {
                int start = in.getInt(), end = in.getInt();
                for (int id = start; id <= end && id < CAPACITY; id++) {
                    if (!library.containsKey(id)) return status(0, ints(id));
                }
                return status(0x15);
            }
            case CMD_EXISTS:
                return status(0, ints(library.containsKey(in.getInt()) ? 1 : 0));
            case CMD_BROKEN_ID:
                for (Map.Entry<Integer, byte[]> entry : range(in).entrySet()) {
                    if (entry.getValue().length != FEATURE_LENGTH) return status(0, ints(entry.getKey()));
                }
                return status(0x16);
            case CMD_ENROLL_COUNT:
                return status(0, ints(range(in).size()));
            case CMD_SEARCH: {
                byte[] feature = buffers[in.getInt()];
                Map<Integer, byte[]> range = range(in);
                if (range.isEmpty()) return status(0x14);
                for (Map.Entry<Integer, byte[]> entry : range.entrySet()) {
                    // A search hit always reports score 100 here, where a real fingerprint module
                    // reports a score that varies with how closely the features agree.
                    if (Arrays.equals(entry.getValue(), feature)) return status(0, ints(entry.getKey(), 100));
                }
                return status(0x11);
            }
            case CMD_VERIFY: {
                byte[] template = library.get(in.getInt());
                if (template == null) return status(0x12);
                // Verify and match also always report score 100 on success, unlike a real module,
                // whose score comes from the comparison.
                return Arrays.equals(template, buffers[in.getInt()]) ? status(0, ints(100)) : status(0x10);
            }
            case CMD_MATCH: {
                byte[] first = buffers[in.getInt()];
                return first != null && Arrays.equals(first, buffers[in.getInt()]) ? status(0, ints(100)) : status(0x10);
            }
            case CMD_UP_IMAGE:
                return image == null ? status(0x28) : status(0, image);
            case CMD_DOWN_IMAGE:
                image = data.clone();
                return status(0);
            default:
                return status(0x22);
        }
    }

    /** The templates with ids from the next int to the one after. */
    private Map<Integer, byte[]> range(ByteBuffer in) {
        int start = in.getInt(), end = in.getInt();
        return end < start ? new TreeMap<>() : library.subMap(start, true, end, true);
    }

    private static boolean hasRidges(byte[] image) {
        for (byte b : image) if (b != 0) return true;
        return false;
    }

    private static byte[] digest(byte[] image) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(image);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] ints(int... values) {
        ByteBuffer out = ByteBuffer.allocate(4 * values.length);
        for (int value : values) out.putInt(value);
        return out.array();
    }
}
