/*
 * Writes e-paper screen blocks to simulated UHF tags through the MTK Foxconn UART reader. It
 * checks that an unfiltered write lands on one tag and a filtered write lands only on the tag it
 * selects. The shared open helper loads both tags into the simulated reader before any write.
 */
package com.rscja.team.mtk.custom;

import static com.rscja.custom.CustomUartReadersTest.EPC1;
import static com.rscja.custom.CustomUartReadersTest.EPC2;
import static com.rscja.custom.CustomUartReadersTest.TID1;
import static com.rscja.custom.CustomUartReadersTest.TID2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.CustomUartReadersTest;
import com.rscja.utility.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sim.UhfTag;

/** J19: an e-paper screen written in blocks. */
@RunWith(RobolectricTestRunner.class)
public class UHFUartFoxconnTest {

    @Test
    public void j19_screenBlocksReachTheTagTheFilterSelects() {
        // The strong tag uses the three-argument constructor. The weak tag also carries 12345678,
        // the password the filtered writes must match.
        UhfTag strong = new UhfTag(EPC1, TID1, ""), weak = new UhfTag(EPC2, TID2, "", "12345678", "00000000");
        UHFUartFoxconn_mtk screen = UHFUartFoxconn_mtk.getInstance();
        CustomUartReadersTest.open(screen, strong, weak);

        // The unfiltered calls reach only the strong tag, which stores block 0 and block 1 as
        // separate byte arrays.
        assertTrue(screen.writeScreenBlockData("00000000", 0, 2, "A1A2A3A4"));
        assertTrue(screen.writeScreenBlockData("00000000", 1, 2, "B1B2"));
        assertArrayEquals(new byte[][]{StringUtility.hexString2Bytes("A1A2A3A4"), StringUtility.hexString2Bytes("B1B2")}, strong.screen);

        // Both refused writes use the weak tag's filter and must leave it untouched, which the
        // null check after them proves.
        assertFalse("wrong password", screen.writeScreenBlockData("00000001", UhfTag.EPC, 32, 96, EPC2, 0, 1, "C1C2"));
        // The filter data E280 is 16 bits, short of the 96-bit length given, so the write is
        // refused before it reaches any tag.
        assertFalse("filter data shorter than its length", screen.writeScreenBlockData("12345678", UhfTag.EPC, 32, 96, "E280", 0, 1, "C1C2"));
        assertNull(weak.screen);
        assertTrue(screen.writeScreenBlockData("12345678", UhfTag.EPC, 32, 96, EPC2, 0, 1, "C1C2"));
        // With the right password and full EPC filter, only the weak tag gets the one block.
        assertArrayEquals(new byte[][]{StringUtility.hexString2Bytes("C1C2")}, weak.screen);
    }
}
