package com.rscja.team.qcom.socket;

import static com.rscja.deviceapi.A4Shadows.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.A4Shadows;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import sim.A4Reader;
import sim.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4Shadows.RealSleep.class)
public class SocketManageTest {
    private final A4Reader a4 = new A4Reader();
    private final UhfCommandCodec codec = new UhfCommandCodec();
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, so each test connects to its own port, given by getPort.
        server = new LoopbackServer("127.0.0.1", a4);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void r7AnswersSendsHeartbeatsWhenIdleAndClosesASilentLink() throws Exception {
        SocketManageR7 r7 = new SocketManageR7();
        assertTrue(r7.connect("127.0.0.1", server.getPort()));
        assertEquals(ConnectionStatus.CONNECTED, r7.getConnectionStatus());
        assertEquals("V1.0.0", codec.parseVersionData(r7.sendAndReceive(codec.getVersionSendData(), 2000).data));
        // Held in a one-element array so the anonymous CheckConnectState always returns the
        // current element. Changing beat[0] later changes the heartbeat without setting a new
        // listener.
        byte[][] beat = {codec.getTemperatureSendData()};
        r7.setCheckState(new SocketManageR7.CheckConnectState() {
            @Override
            public boolean isInventorying() {
                return false;
            }

            @Override
            public byte[] heartBeatData() {
                return beat[0];
            }
        });
        CmdInfo[] latest = new CmdInfo[1];
        // While idle, the link sends the temperature request as its heartbeat. So within 1000 ms
        // the latest response must be the temperature reply, under command code plus one.
        await(() -> latest[0] != null || (latest[0] = r7.getLatestResponse()) != null, 1000);
        assertEquals(UhfCommandCodec.CMD_TEMPERATURE + 1, latest[0].cmd);
        // From here the heartbeat is a single zero byte. The test expects the link to drop to
        // DISCONNECTED within 1000 ms, and later sends to give null.
        beat[0] = new byte[]{0};
        await(() -> r7.getConnectionStatus() == ConnectionStatus.DISCONNECTED, 1000);
        assertNull(r7.sendWithTimeout(codec.getVersionSendData()));
    }

    @Test
    public void ur4AnswersAndFollowsThePeerClosing() throws Exception {
        SocketManageUR4 ur4 = new SocketManageUR4();
        assertTrue(ur4.connect("127.0.0.1", server.getPort()));
        CmdInfo reply = ur4.sendWithTimeout(codec.getTemperatureSendData());
        assertEquals(35, reply.data[1]);
        // The server closes its side. UR4 must notice and report DISCONNECTED within 100 ms, and
        // close() is still called afterwards.
        server.dropClient();
        await(() -> ur4.getConnectionStatus() == ConnectionStatus.DISCONNECTED, 100);
        ur4.close();
    }

    @Test
    public void a4LinkWaitsForTheTimeoutGivenAndClosesAfterTwentySilentSeconds() throws Exception {
        SocketManager manager = new SocketManager();
        manager.setCheckGpio(false);
        // GPIO checking is switched off before connecting.
        assertTrue(manager.connect("127.0.0.1", server.getPort(), true));
        CmdInfo reply = manager.sendAndReceiveWithTimeout(codec.getVersionSendData(), 3000);
        assertNotNull(reply);
        assertEquals("V1.0.0", codec.parseVersionData(reply.data));
        // The GPIO request is awaited under SUB_GPI for at most 2000 ms and gives null. Its reply
        // is still expected to be queued in the handler, where pollGpioCmd finds it.
        CmdInfo gpi = manager.sendAndReceiveTimed(codec.getGpioStatusSendData(), UhfCommandCodec.SUB_GPI, 2000);
        assertNull(gpi);
        assertNotNull(manager.getUhfHandler().pollGpioCmd());
        // From this point the link has to reach DISCONNECTED within 1000 ms.
        await(() -> manager.getConnectionStatus() == ConnectionStatus.DISCONNECTED, 1000);
    }
}
