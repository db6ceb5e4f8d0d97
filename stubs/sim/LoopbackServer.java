package sim;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in: a networked device's TCP server, on a loopback address. What a client sends goes to
 * the simulated device; what the device has to send goes back every few milliseconds. One client
 * at a time; a client that leaves makes room for the next.
 */
public class LoopbackServer {
    private final ServerSocket server;
    private volatile Socket client;

    public LoopbackServer(String address, SerialDevice device) throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    client = s;
                    serve(s, device);
                } catch (IOException ignored) {
                }
            }
        }, "LoopbackServer");
        accept.setDaemon(true);
        accept.start();
    }

    private static void serve(Socket s, SerialDevice device) throws IOException {
        s.setSoTimeout(5);
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        byte[] buf = new byte[16384];
        while (true) {
            try {
                int n = in.read(buf);
                if (n < 0) return;
                device.onReceive(Arrays.copyOf(buf, n));
            } catch (java.net.SocketTimeoutException ignored) {
            }
            byte[] pending = device.takePending();
            if (pending.length > 0) out.write(pending);
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Drops the client, as a reader losing its network does. */
    public void dropClient() throws IOException {
        Socket s = client;
        if (s != null) s.close();
    }

    public void close() throws IOException {
        server.close();
        dropClient();
    }
}
