/*
 * Runs three UHF link paths against the sim package's A4Reader: a UR4 serial manager, the protocol
 * parser alone, and a UART manager with heartbeats. The serial tests register the reader under a
 * device path with HardwareInterface_qcom before opening that path, and each test uses its own
 * path (ttyS4, ttyS6). Status callbacks go into a CopyOnWriteArrayList and are waited for with
 * waitFor or await instead of being read at once. The A4Shadows.RealSleep shadow is in force for
 * every test.
 */
package com.rscja.team.qcom.rs232utils;

import static com.rscja.deviceapi.A4Shadows.await;
import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.A4Shadows;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.A4Reader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4Shadows.RealSleep.class)
public class UhfUartLinksTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own reader
     * and codec.
     */
    private final A4Reader a4 = new A4Reader();
    private final UhfCommandCodec codec = new UhfCommandCodec();

    @Test
    public void ur4SerialLinkAnswersThroughTheSerialPortAndReportsItsClose() throws Exception {
        HardwareInterface_qcom.getInstance().registerDevice("/dev/ttyS4", a4);
        UhfUartUR4Manage_qcom ur4 = new UhfUartUR4Manage_qcom();
        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        ur4.setStatusListener(statuses::add);
        // No device is registered under ttyS5, so open must fail. The same object is then
        // reconfigured and opened, so a failed open has to leave ur4 usable.
        ur4.configure("/dev/ttyS5", 115200);
        assertFalse(ur4.open());
        ur4.configure("/dev/ttyS4", 115200);
        assertTrue(ur4.open());
        assertTrue(ur4.sendData(codec.getTemperatureSendData()));
        // The reply is awaited under the request's command code plus one, for at most 2000 ms. The
        // test expects 35 at data[1].
        CmdInfo reply = ur4.getDataHandler().waitCmd(UhfCommandCodec.CMD_TEMPERATURE + 1, 2000);
        assertEquals(35, reply.data[1]);
        assertTrue(ur4.close());
        // Exactly one status is expected after close, DISCONNECTED, and no CONNECTED entry from
        // the earlier open.
        waitFor(() -> !statuses.isEmpty());
        assertEquals(List.of(ConnectionStatus.DISCONNECTED), statuses);
        // Once closed, the link has to refuse to send.
        assertFalse(ur4.sendData(codec.getTemperatureSendData()));
    }

    @Test
    public void protocolParserHandsOverEveryQueuedFrameOfACommand() {
        // Only the parser is used here, with no link. Two identical frames are parsed, and
        // takeAllCmds must hand back both, not just the last one.
        UhfProtocolParser parser = new UhfProtocolParser();
        parser.parseData(codec.getTemperatureSendData());
        parser.parseData(codec.getTemperatureSendData());
        assertEquals(2, parser.takeAllCmds(UhfCommandCodec.CMD_TEMPERATURE).size());
    }

    @Test
    public void a4SerialLinkSendsHeartbeatsAndDisconnectsWhenTheReaderFallsSilent() throws Exception {
        HardwareInterface_qcom.getInstance().registerDevice("/dev/ttyS6", a4);
        UhfUartManager uart = new UhfUartManager("/dev/ttyS6", 115200);
        List<ConnectionStatus> statuses = new CopyOnWriteArrayList<>();
        uart.setStatusListener(statuses::add);
        assertTrue(uart.open());
        uart.setHeartbeatEnabled(true);
        // disconnectOnTimeout is a field set directly, after heartbeats are switched on.
        uart.disconnectOnTimeout = true;
        CmdInfo[] beat = new CmdInfo[1];
        // The lambda stores the first non-null poll in beat[0] and stops polling once it has one,
        // so a later poll that finds nothing cannot wipe out the heartbeat reply that was found.
        await(() -> beat[0] != null || (beat[0] = uart.getFrameHandler().pollGpioCmd()) != null, 500);
        assertEquals(UhfCommandCodec.SUB_GPI, beat[0].addr);
        // With heartbeats off the reader goes silent. The manager must then report DISCONNECTED
        // within 500 ms, be closed, and give null from receive.
        uart.setHeartbeatEnabled(false);
        await(() -> !statuses.isEmpty(), 500);
        assertEquals(List.of(ConnectionStatus.DISCONNECTED), statuses);
        assertFalse(uart.isOpen());
        assertNull(uart.receive());
    }
}
