package sim;

/**
 * Stand-in: a device on a UART module slot that sends back every byte it receives.
 */
public class EchoModule extends SerialDevice {
    @Override
    public void onReceive(byte[] data) {
        reply(data);
    }
}
