package sim;

import com.rscja.team.qcom.deviceapi.CommandFrame;

/**
 * Stand-in: base of the simulated controllers that speak CommandFrame (fingerprint module, PSAM
 * reader, the printer's boot loader). Each request frame gets the frame answer() gives.
 */
public abstract class CommandDevice extends SerialDevice {
    /** The answer's data to cmd: status byte first, then any data. */
    protected abstract byte[] answer(int cmd, byte[] data);

    @Override
    public void onReceive(byte[] data) {
        byte[] request = CommandFrame.data(data);
        if (request != null) reply(CommandFrame.build(data[1] & 0xFF, answer(data[1] & 0xFF, request)));
        else onOther(data);
    }

    /** Bytes that make no request frame: ignored, unless the device also speaks something else. */
    protected void onOther(byte[] data) {
    }

    /** A status byte followed by data. */
    protected static byte[] status(int status, byte... data) {
        return CommandFrame.join(new byte[]{(byte) status}, data);
    }
}
