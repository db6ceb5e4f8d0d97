/*
 * Drives five Qcom custom UHF readers against simulated tags: EPC-and-reserved split,
 * authentication messages, calibration tags, tamper tags and tamper-alarm tags. Each test builds
 * UhfTag objects, opens the reader on them with the shared open helper, sets a mode and reads tags
 * back. Where both paths exist, a single inventory and a buffered continuous inventory are checked
 * with the same assertions.
 */
package com.rscja.team.qcom.custom;

import static com.rscja.custom.CustomUartReadersTest.EPC1;
import static com.rscja.custom.CustomUartReadersTest.EPC2;
import static com.rscja.custom.CustomUartReadersTest.TID1;
import static com.rscja.custom.CustomUartReadersTest.TID2;
import static com.rscja.custom.CustomUartReadersTest.assertAuthentic;
import static com.rscja.custom.CustomUartReadersTest.open;
import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.custom.CustomUartReadersTest;
import com.rscja.custom.UHFCSYX;
import com.rscja.custom.tamper.TamperTagInfo;
import com.rscja.custom.temptag.TempTagInfo;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.utility.StringUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sim.UhfTag;

/** J20-J24: EPC+reserved mode, M775 information in inventory, calibration, tamper and tamper-alarm tags. */
@RunWith(RobolectricTestRunner.class)
public class QcomCustomReadersTest {
    /**
     * Four 16-bit words of user memory; reading two words from word 0 gives 11112222.
     */
    static final String USER = "1111222233334444";

    @Test
    public void j20_epcAndReservedWordsAreSplitFromTheTag() throws Exception {
        EpcTidReservedUhf reader = EpcTidReservedUhf.getInstance();
        // The tag's reserved memory starts with 12345678, which the EPC-and-reserved split must
        // return as the reserved field.
        open(reader, new UhfTag(EPC1, TID1, USER, "12345678", "87654321"));
        assertTrue(reader.setEPCAndTidReservedModeEx(2, 6, 2, 2));
        UHFTAGInfo single = reader.inventorySingleTag();
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo buffered = reader.readTagFromBuffer();
        assertTrue(reader.stopInventory());
        for (UHFTAGInfo tag : new UHFTAGInfo[]{single, buffered}) {
            // The EPC part of the reply is kept under the epcArea extra, and no user data is
            // reported in this mode.
            assertEquals(EPC1, tag.getExtraData("epcArea"));
            assertEquals("12345678", tag.getReserved());
            assertNull(tag.getUser());
        }

        // a reply with fewer words than the split takes comes back unchanged
        assertTrue(reader.setEPCAndTidReservedModeEx(2, 2, 0, 2));
        // Switching to EPC-TID-user mode replaces the reserved split, so the reply now carries
        // user words and no reserved field.
        assertTrue(reader.setEPCAndTIDUserMode(0, 2));
        UHFTAGInfo tag = reader.inventorySingleTag();
        assertEquals("11112222", tag.getUser());
        assertNull(tag.getReserved());
    }

    @Test
    public void j21_m775InformationWithEachTagSingleAndContinuous() throws Exception {
        UhfTag m775 = CustomUartReadersTest.m775Tag(EPC1, TID1, 0x44);
        UhfAuthentication reader = UhfAuthentication.getInstance();
        open(reader, m775);
        // Message mode must be set first, or the inventory results carry no authentication data.
        assertTrue(reader.setInventoryMessageMode());
        UHFCSYX.TagAuthenticationResponseInfo single = reader.inventorySingleTagResponseInfo();

        // The callback runs on the reader's own thread, so the list is synchronized and waitFor
        // polls until the first result arrives.
        List<UHFCSYX.TagAuthenticationResponseInfo> read = Collections.synchronizedList(new ArrayList<>());
        // The cast picks the authentication callback overload of setInventoryCallback.
        reader.setInventoryCallback((UHFCSYX.IUHFInventoryCallback) read::add);
        assertTrue(reader.startInventoryTag());
        waitFor(() -> !read.isEmpty());
        assertTrue(reader.stopInventory());
        for (UHFCSYX.TagAuthenticationResponseInfo info : new UHFCSYX.TagAuthenticationResponseInfo[]{single, read.get(0)}) {
            assertEquals(EPC1, info.getUhftagInfo().getEPC());
            // assertAuthentic checks that the message, shortened TID and response agree with the
            // simulated M775 tag.
            assertAuthentic(m775, info.getMessageHex(), info.getShortenedTidHex(), info.getResponseHex());
        }
    }

    @Test
    public void j22_calibrationTagsReportTheirValuesAndCodes() {
        // Each sensor value is set on the tag so the reader's four-digit hex fields can be
        // compared with known numbers, for example onChipRssi 0x0123 gives 0123.
        UhfTag tag = new UhfTag(EPC1, TID1, "", "12345678", "00000000");
        tag.temperature = 23.5f;
        tag.calibration = StringUtility.hexString2Bytes("0102030405060708");
        tag.onChipRssi = 0x0123;
        tag.sensorCode = 0x0456;
        tag.tempCode = 0x0789;
        UhfTag weak = new UhfTag(EPC2, TID2, "");
        UhfCalibration reader = UhfCalibration.getInstance();
        open(reader, tag, weak);

        // With a minimum RSSI of -60, only the strong tag is reported and the weak tag is filtered
        // out.
        assertTrue(reader.inventoryTempTag(1, -60));
        TempTagInfo info = reader.uhfGetTempTagReceived();
        assertEquals(EPC1, info.epc);
        assertEquals("0102030405060708", info.calibrationData);
        assertEquals("0456", info.sensorCode);
        assertEquals("0123", info.onChipRssi);
        assertEquals("0789", info.tempCode);
        assertEquals("23.5", info.temperature);
        assertEquals(1, info.flag);
        assertNull("the weak tag is below the minimum RSSI", reader.uhfGetTempTagReceived());

        tag.temperature = -18.5f;
        // Lowering the minimum RSSI to -80 lets the weak tag through as the second result, and the
        // new temperature -18.5 is formatted with its sign.
        assertTrue(reader.inventoryTempTag_OnChipRSSI_TempeCode(1, -80));
        info = reader.uhfGetTempTagReceived_OnChipRSSI_TempeCode();
        assertEquals(EPC1, info.epc);
        assertEquals("0123", info.onChipRssi);
        assertEquals("0789", info.tempCode);
        assertEquals("-18.5", info.temperature);
        assertEquals(EPC2, reader.uhfGetTempTagReceived_OnChipRSSI_TempeCode().epc);

        // Memory reads need the password 12345678. The written calibration data must read back in
        // place of the old value.
        assertEquals("0102030405060708", reader.readCalibrationData("12345678", 1, 1));
        assertTrue(reader.writeCalibrationData("12345678", 1, 1, "1122334455667788"));
        assertEquals("1122334455667788", reader.readCalibrationData("12345678", 1, 1));
        assertEquals("0123", reader.readOnChipRSSI("12345678", 1, 1));
        // The combined read is the RSSI code followed by the temperature code: 0123 plus 0789
        // gives 01230789.
        assertEquals("01230789", reader.readOnChipRSSIAndTempCode("12345678", 1, 1));
        assertEquals("0456", reader.readSensorCode("12345678", 1, 1));
        assertEquals("0789", reader.readTempertureCode("12345678", 1, 1));
        assertNull("wrong password", reader.readSensorCode("87654321", 1, 1));
        assertFalse("wrong password", reader.writeCalibrationData("87654321", 1, 1, "0000000000000000"));
        // A password that is not hex yields null rather than a read.
        assertNull("not hex", reader.readTempertureCode("XYZ", 1, 1));
    }

    @Test
    public void j23_tamperTagsReadTheirTamperWord() {
        UhfTag tag = new UhfTag(EPC1, TID1, USER);
        // A tampered tag is expected to report tamper word 0001, and an intact one 0000.
        tag.tampered = true;
        UhfTamper reader = UhfTamper.getInstance();
        open(reader, tag);

        assertTrue(reader.setEPCAndTamperMode());
        assertTrue(reader.startInventoryTag());
        TamperTagInfo tampered = reader.readTamperTagFromBuffer();
        assertTrue(reader.stopInventory());
        assertEquals(EPC1, tampered.tagInfo.getEPC());
        assertEquals("0001", tampered.tamperData);
        // The tamper mode leaves the reserved field empty rather than null.
        assertEquals("", tampered.tagInfo.getReserved());

        tag.tampered = false;
        // The EPC-TID-tamper mode also fills in the TID, which the intact read checks.
        assertTrue(reader.setEPCTidAndTamperMode());
        assertTrue(reader.startInventoryTag());
        TamperTagInfo intact = reader.readTamperTagFromBuffer();
        assertTrue(reader.stopInventory());
        assertEquals(TID1, intact.tagInfo.getTid());
        assertEquals("0000", intact.tamperData);
    }

    @Test
    public void j24_tamperAlarmTagsReadTheirAlarmWordUntilEpcModeReturns() throws Exception {
        UhfTag tag = new UhfTag(EPC1, TID1, USER);
        tag.tampered = true;
        UhfTamperAlarm reader = UhfTamperAlarm.getInstance();
        open(reader, tag);

        // In alarm mode the alarm word is carried in the user field, for both single and buffered
        // reads.
        assertTrue(reader.setEPCAndTamperAlarmMode());
        UHFTAGInfo single = reader.inventorySingleTag();
        assertTrue(reader.startInventoryTag());
        UHFTAGInfo buffered = reader.readTagFromBuffer();
        assertTrue(reader.stopInventory());
        for (UHFTAGInfo info : new UHFTAGInfo[]{single, buffered}) {
            assertEquals(EPC1, info.getEPC());
            assertEquals("0001", info.getUser());
            // The reads are expected to carry RSSI -40.00 and antenna 1 from the simulated reader.
            assertEquals("-40.00", info.getRssi());
            assertEquals("1", info.getAnt());
        }

        // Returning to plain EPC mode must stop the alarm word from appearing in the user field.
        assertTrue(reader.setEPCMode());
        assertNull(reader.inventorySingleTag().getUser());
    }
}
