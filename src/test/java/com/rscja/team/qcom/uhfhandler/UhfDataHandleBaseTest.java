/*
 * Feeds raw byte streams to UhfTagDataHandler and checks what it hands out: frames rebuilt across
 * chunks and junk, replies matched by command and sub-code and taken from either end, and some
 * 0xE5 replies skipped by waitValidCmd. A last test runs UhfBleProtocolParser on a second thread
 * while the test thread drains it. Frames are built with UhfCommandCodec.build(cmd, data...) and
 * host(...). Every wait uses a timeout of 0, so each call answers from what is already queued.
 */
package com.rscja.team.qcom.uhfhandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rscja.team.qcom.rs232utils.UhfCommandCodec;
import com.rscja.team.qcom.uhfhandler.UhfDataHandleBase.CmdInfo;
import com.rscja.team.qcom.uhfparse.UhfBleProtocolParser;
import com.rscja.team.qcom.uhfparse.UhfProtocolParser.CmdFrame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UhfDataHandleBaseTest {
    private final UhfTagDataHandler handler = new UhfTagDataHandler();

    /**
     * Concatenates the parts in order, growing the output with copyOf for each part. No parts
     * gives an empty array.
     */
    private static byte[] join(byte[]... parts) {
        byte[] out = new byte[0];
        for (byte[] p : parts) {
            int n = out.length;
            out = Arrays.copyOf(out, n + p.length);
            System.arraycopy(p, 0, out, n, p.length);
        }
        return out;
    }

    @Test
    public void reassemblesFramesSplitAcrossChunksAndAfterGarbage() {
        byte[] tag = UhfCommandCodec.build(0x83, 1, 2, 3);
        byte[] reply = UhfCommandCodec.build(0x35, 1, 'V');
        byte[] bad = UhfCommandCodec.build(0x35, 1, 'X');
        // Flips the low bit of the third byte from the end. The asserts below show this frame is
        // dropped: only the 'V' reply comes out for 0x35.
        bad[bad.length - 3] ^= 1;
        // Three stray bytes come first, then the corrupted frame, the tag frame and the good
        // reply.
        byte[] stream = join(new byte[]{0x00, 0x5A, (byte) 0xA5}, bad, tag, reply);
        // The stream is fed in three chunks cut at offsets 9 and 20. The handler must carry
        // incomplete bytes from one call to the next.
        handler.receiveData(Arrays.copyOf(stream, 9));
        handler.receiveData(Arrays.copyOfRange(stream, 9, 20));
        handler.receiveData(Arrays.copyOfRange(stream, 20, stream.length));
        // The 0x83 frame lands in the tag queue with data {1, 2, 3}. It is the only tag.
        assertArrayEquals(new byte[]{1, 2, 3}, handler.pollTag().data);
        assertNull(handler.pollTag());
        CmdInfo info = handler.waitCmd(0x35, 0);
        assertArrayEquals(new byte[]{1, 'V'}, info.data);
        assertNull(handler.waitCmd(0x35, 0));
        // After the last chunk no partial frame may be left over.
        assertNull(handler.partPack);
    }

    @Test
    public void matchesRepliesByCommandAndSubCodeAndHandsThemOutInOrder() {
        handler.receiveData(join(UhfCommandCodec.host(20, (byte) 1), UhfCommandCodec.host(21, (byte) 1),
                UhfCommandCodec.build(0x0B, 1), UhfCommandCodec.build(0x0D, 1)));
        // Replies for sub-codes 20 and 21 are both queued under 0xA1. waitCmdAddr takes the one
        // for 21 and leaves the one for 20, and no reply exists for 22.
        assertEquals(21, handler.waitCmdAddr(0xA1, 21, 0).addr);
        assertNull(handler.waitCmdAddr(0xA1, 22, 0));
        // What is left, oldest first, is 0xA1 (20), 0x0B, 0x0D. The first call takes 0xA1 from the
        // front and the latest call takes 0x0D from the back. Then the first call gives 0x0B and
        // nothing remains, so each call removes what it returns.
        assertEquals(0xA1, handler.getFirstCmdInfo().cmd);
        assertEquals(0x0D, handler.getLatestCmdInfo().cmd);
        assertEquals(0x0B, handler.getFirstCmdInfo().cmd);
        assertNull(handler.getLatestCmdInfo());
    }

    @Test
    public void waitValidCmdSkipsBarcodeStatusReplies() {
        handler.receiveData(join(UhfCommandCodec.build(0xE5, 2, 0, 1), UhfCommandCodec.build(0xE5, 2, 2, 1)));
        // Both queued 0xE5 replies ({2, 0, 1} and {2, 2, 1}) are expected to be skipped, so
        // nothing valid is found.
        assertNull(handler.waitValidCmd(0xE5, -1, 0));
        handler.receiveData(UhfCommandCodec.build(0xE5, 2, 'a', 'b', 'c'));
        // A 0xE5 reply with data {2, 'a', 'b', 'c'} is accepted and returned whole.
        assertArrayEquals(new byte[]{2, 'a', 'b', 'c'}, handler.waitValidCmd(0xE5, -1, 0).data);
    }

    /** The BLE parser caches each reply under the lock a caller's drain holds, so a drain while the link thread parses throws nothing and hands out only whole replies. */
    @Test
    public void bleParserCachesRepliesWhileACallerDrainsThem() throws InterruptedException {
        UhfBleProtocolParser parser = new UhfBleProtocolParser();
        byte[] reply = UhfCommandCodec.build(0x35, 1, 'V');
        // An exception on the link thread would not fail the test by itself, so it is captured
        // here and checked after join.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread link = new Thread(() -> {
            try {
                for (int i = 0; i < 100000; i++) parser.parseBytes(reply);
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        link.start();
        // Drains until the parser thread ends or fails. A drain may return null, and every frame
        // drained must carry cmdCode 0x35.
        while (link.isAlive() && failure.get() == null) {
            List<CmdFrame> frames = parser.drainCmds();
            if (frames != null) for (CmdFrame f : frames) assertEquals(0x35, f.cmdCode);
        }
        link.join();
        assertNull(failure.get());
    }
}
