package sim;

import com.rscja.team.qcom.deviceapi.QcomPsamProvider;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Stand-in: the PSAM reader's controller with a SAM card in its slot. A reset gives the card's
 * ATR; SELECT (INS A4) answers 90 00, GET CHALLENGE (INS 84) 8 random bytes and 90 00, any other
 * instruction 6D 00. Firmware blocks are kept.
 */
public class SamCard extends CommandDevice {
    public static final byte[] ATR = {0x3B, 0x6C, 0x00, 0x02, 0x41, 0x53, 0x4D};
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    private final SecureRandom random = new SecureRandom();

    @Override
    protected byte[] answer(int cmd, byte[] data) {
        switch (cmd) {
            case QcomPsamProvider.CMD_RESET:
                return status(0, ATR);
            case QcomPsamProvider.CMD_APDU:
                return status(0, apdu(Arrays.copyOfRange(data, 1, data.length)));
            case QcomPsamProvider.CMD_UPGRADE:
                firmware.write(data, 3, data.length - 3);
                return status(0);
            default:
                return status(1);
        }
    }

    private byte[] apdu(byte[] apdu) {
        int ins = apdu.length > 1 ? apdu[1] & 0xFF : -1;
        if (ins == 0xA4) return new byte[]{(byte) 0x90, 0x00};
        if (ins != 0x84) return new byte[]{0x6D, 0x00};
        // Always 8 challenge bytes, whatever Le the APDU asks for, whereas an ISO/IEC 7816-4 card
        // returns as many bytes as Le requests.
        byte[] challenge = new byte[10];
        random.nextBytes(challenge);
        challenge[8] = (byte) 0x90;
        challenge[9] = 0x00;
        return challenge;
    }
}
