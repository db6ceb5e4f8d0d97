package sim;

import com.rscja.team.mtk.deviceapi.MtkInfraredProvider;
import com.rscja.team.qcom.deviceapi.CommandFrame;
import com.rscja.utility.StringUtility;

import java.util.Arrays;

/**
 * Stand-in: what sits in front of the infrared transceiver. A DL/T 645-2007 frame reaches an
 * electricity meter that answers the address and total active energy queries from its ID and
 * energy; any other bytes come back as sent, as from an infrared peer.
 */
public class InfraredMeter extends EchoModule {
    private final byte[] address;
    private final byte[] energy;

    /** id: 12 digits; energyHundredths: the total active energy in 0.01 kWh. */
    public InfraredMeter(String id, long energyHundredths) {
        address = lowByteFirst(id);
        energy = lowByteFirst(String.format("%08d", energyHundredths));
    }

    private static byte[] lowByteFirst(String digits) {
        byte[] bcd = StringUtility.hexString2Bytes(digits);
        for (int i = 0; i < bcd.length / 2; i++) {
            byte b = bcd[i];
            bcd[i] = bcd[bcd.length - 1 - i];
            bcd[bcd.length - 1 - i] = b;
        }
        return bcd;
    }

    @Override
    public void onReceive(byte[] data) {
        byte[] frame = MtkInfraredProvider.parseMeterFrame(data);
        if (frame == null) {
            super.onReceive(data);
            return;
        }
        byte[] to = Arrays.copyOf(frame, 6);
        if (!Arrays.equals(to, address) && !Arrays.equals(to, MtkInfraredProvider.BROADCAST)) return;
        byte[] request = Arrays.copyOfRange(frame, 7, frame.length);
        int control = frame[6] & 0xFF;
        // Only these two queries get an answer in this stub, and any other frame addressed to the
        // meter gets none, where a DL/T 645-2007 meter answers an unsupported read with an
        // abnormal reply frame.
        if (control == MtkInfraredProvider.READ_ADDRESS) {
            reply(MtkInfraredProvider.meterFrame(address, control | 0x80, address));
        } else if (control == MtkInfraredProvider.READ_DATA && Arrays.equals(request, MtkInfraredProvider.TOTAL_ACTIVE_ENERGY)) {
            reply(MtkInfraredProvider.meterFrame(address, control | 0x80, CommandFrame.join(request, energy)));
        }
    }
}
