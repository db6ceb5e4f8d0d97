package sim;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in: a simulated device on the far end of a serial port. HardwareInterface_qcom hands it
 * what the host sends; the device answers by queueing bytes that the host's next receive reads.
 * Devices answer inside the send call, so the host's poll loops find the answer at once.
 */
public abstract class SerialDevice {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    public int baudRate;

    /** Called with each buffer the host sends. */
    public abstract void onReceive(byte[] data);

    /** Queues bytes for the host to receive. */
    protected synchronized void reply(byte[] data) {
        pending.write(data, 0, data.length);
    }

    /** Everything queued since the last call, or an empty array. */
    public synchronized byte[] takePending() {
        byte[] out = pending.toByteArray();
        pending.reset();
        return out;
    }
}
