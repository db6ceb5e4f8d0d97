/*
 * Runs `UHFSFForUrxNetwork` over TCP to a `LoopbackServer` backed by a simulated URx reader with
 * one tag field per antenna. It checks that `checkAntStatus` reports each antenna's tags and
 * leaves the antenna mask and inventory state as they were. The `RealSleep` shadow makes
 * `SystemClock.sleep` wait in real time, so the client's wait loops give the server thread time to
 * answer.
 */
package com.rscja.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rscja.deviceapi.A4Shadows;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import sim.LoopbackServer;
import sim.UhfTag;
import sim.UrxReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = A4Shadows.RealSleep.class)
public class UHFSFForUrxNetworkTest {
    private final UrxReader urx = new UrxReader();
    private final UHFSFForUrxNetwork reader = new UHFSFForUrxNetwork();
    private LoopbackServer server;

    @After
    public void tearDown() throws Exception {
        // The reader is freed before the server closes, so the connection shuts down from the
        // client side first.
        reader.free();
        if (server != null) server.close();
    }

    @Test
    public void countsTheTagsEachAntennaSeesAndRestoresTheAntennas() throws Exception {
        UhfTag a = new UhfTag("E20000000000000000000A01", "E2801100200000000000000A", "0000");
        UhfTag b = new UhfTag("E20000000000000000000A02", "E2801100200000000000000B", "0000");
        UhfTag c = new UhfTag("E20000000000000000000A03", "E2801100200000000000000C", "0000");
        // Field indexes start at 0, so field 0 holds the tags ANT1 sees. Tag b is visible to
        // fields 0 and 2.
        urx.fields.get(0).add(a);
        urx.fields.get(0).add(b);
        urx.fields.get(2).add(b);
        urx.fields.get(2).add(c);
        urx.fields.get(9).add(c);
        // 0x0205 sets bits 0, 2 and 9. The last assertions check that this value is unchanged
        // after the call.
        urx.antennaMask = 0x0205;
        server = new LoopbackServer("127.0.0.1", urx);
        // The server picks its own port, so the reader is pointed at whatever port it got.
        reader.setIPAndPort("127.0.0.1", server.getPort());
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));

        // The three entries are ANT1 to ANT3 in order. ANT2's field is empty, giving count 0, and
        // tag c in field 9 appears in none of them.
        List<UHFSFForUrxNetwork.AntInfo> result = reader.checkAntStatus(200, 3);
        assertEquals(3, result.size());
        assertEquals("ANT1", result.get(0).getAnt());
        assertEquals(2, result.get(0).getCount());
        assertEquals(0, result.get(1).getCount());
        assertEquals("ANT3", result.get(2).getAnt());
        assertEquals(2, result.get(2).getCount());
        // Each tag listed under ANT3 carries antenna "3".
        for (UHFTAGInfo tag : result.get(2).getUhftagInfo()) assertEquals("3", tag.getAnt());
        assertEquals(0x0205, urx.antennaMask);
        // After the check the simulated module must not be left inventorying.
        assertFalse(urx.module.isInventorying());
    }
}
