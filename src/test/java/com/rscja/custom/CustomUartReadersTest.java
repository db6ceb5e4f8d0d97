/*
 * Runs three UART reader variants against the simulated UHF module held by `DeviceAPI`. `open`
 * frees the reader, resets the module, loads the given tags with falling RSSI and re-initialises
 * the reader. Each test then authenticates or inventories and checks the results against what the
 * simulated tags compute themselves. `model` sets the device model and clears the cached
 * `RFIDWithUHFUART` and `M775Authenticate` instances; it runs before and after every test so no
 * platform choice leaks. Callbacks arrive on the reader's thread, so result lists are synchronized
 * and `waitFor` polls them.
 */
package com.rscja.custom;

import static com.rscja.deviceapi.RFIDWithUHFUARTTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.deviceapi.RFIDWithUHFUART;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.team.mtk.custom.M775Authenticate_mtk;
import com.rscja.team.qcom.custom.M775AuthenticateQcom;
import com.rscja.team.qcom.deviceapi.DeviceAPI;
import com.rscja.utility.StringUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sim.UhfModule;
import sim.UhfTag;

/** J16-J18: M775 authentication, UART temperature tags, sensor tags. */
@RunWith(RobolectricTestRunner.class)
public class CustomUartReadersTest {
    public static final String EPC1 = "E28011700000020A1B2C0001", EPC2 = "E28011700000020A1B2C0002";
    public static final String TID1 = "E2801170200000000000A001", TID2 = "E2801170200000000000A002";

    /** The module with these tags in its field (the first the strongest), opened by the reader. */
    public static UhfModule open(IUHFOfAndroidUart reader, UhfTag... tags) {
        // The module is shared across readers, so the reader is freed before the module is reset
        // and refilled, and only re-initialised afterwards.
        UhfModule module = DeviceAPI.getInstance().getUhfModule();
        reader.free();
        module.reset();
        module.tags.clear();
        for (int i = 0; i < tags.length; i++) {
            // RSSI drops by 30 per position (-40, -70, -100 for three tags), so the first tag
            // given is always the strongest.
            tags[i].rssi = -40 - 30 * i;
            module.tags.add(tags[i]);
        }
        assertTrue(reader.init(RuntimeEnvironment.getApplication()));
        return module;
    }

    /** The tag's M775 answer to the message: its shortened TID and its encryption of the message. */
    public static void assertAuthentic(UhfTag tag, String message, String shortenedTid, String response) {
        // The message must be 12 hex characters, which is 6 bytes.
        assertEquals(12, message.length());
        // The shortened TID is the tag's first 8 TID bytes in hex. The response is the first 8
        // bytes of the tag's own authentication of the message.
        assertEquals(StringUtility.bytes2HexString(Arrays.copyOf(tag.memory(UhfTag.TID), 8)), shortenedTid);
        assertEquals(StringUtility.bytes2HexString(Arrays.copyOf(tag.authenticate(StringUtility.hexString2Bytes(message)), 8)), response);
    }

    public static UhfTag m775Tag(String epc, String tid, int key) {
        UhfTag tag = new UhfTag(epc, tid, "");
        // Every key byte is set to one value, so tags built with different `key` arguments hold
        // different AES keys.
        Arrays.fill(tag.aesKey, (byte) key);
        return tag;
    }

    static void model(String cwModel) throws Exception {
        DeviceModel.set(cwModel, RFIDWithUHFUART.class);
        // `M775Authenticate` keeps its instance in a field named `instance`, which
        // `DeviceModel.set` does not clear, so it is reset here.
        M775Authenticate.instance = null;
    }

    @Before
    @After
    public void reset() throws Exception {
        model("");
    }

    @Test
    public void j16_m775AuthenticateSingleAndDuringInventoryOnQcom() throws Exception {
        UhfTag tag1 = m775Tag(EPC1, TID1, 0x11), tag2 = m775Tag(EPC2, TID2, 0x22);
        M775Authenticate m775 = M775Authenticate.getInstance2();
        // A QCOM model (the reset leaves the property empty, which defaults to QCOM) makes
        // `getInstance2` pick the QCOM implementation.
        assertTrue(M775Authenticate.implementation instanceof M775AuthenticateQcom);
        open(m775, tag1, tag2);

        // With no filter, the answer must come from `tag1`, the strongest tag in the field.
        M775Authenticate.AuthResult result = m775.UHFAuthenticate();
        assertAuthentic(tag1, result.getMessage(), result.getCode(), result.getData());
        // The filter uses bank EPC, start 32 and length 96. 96 bits is the full 24-hex-character
        // EPC2, so only `tag2` answers.
        result = m775.UHFAuthenticate(UhfTag.EPC, 32, 96, EPC2);
        assertAuthentic(tag2, result.getMessage(), result.getCode(), result.getData());
        // "E280" holds only 16 of the 96 bits the filter asks for, so the call returns null
        // instead of authenticating.
        assertNull("filter data shorter than its length", m775.UHFAuthenticate(UhfTag.EPC, 32, 96, "E280"));

        List<M775Authenticate.AuthResult> results = Collections.synchronizedList(new ArrayList<>());
        // Message mode has to be set before inventory starts for the callback to receive
        // `AuthResult`s.
        assertTrue(m775.setInventoryMessageMode());
        m775.setInventoryCallback((M775Authenticate.AuthResult r) -> results.add(r));
        assertTrue(m775.startInventoryTag());
        waitFor(() -> results.size() >= 2);
        assertTrue(m775.stopInventory());
        List<M775Authenticate.AuthResult> firstTwo;
        synchronized (results) { // the reader's thread may still deliver
            firstTwo = new ArrayList<>(results.subList(0, 2));
        }
        for (M775Authenticate.AuthResult r : firstTwo) {
            // Callback order is not fixed, so each result is matched back to its tag by EPC.
            UhfTag tag = r.getTagInfo().getEPC().equals(EPC1) ? tag1 : tag2;
            assertAuthentic(tag, r.getMessage(), r.getCode(), r.getData());
            // Inventory results carry empty user memory.
            assertEquals("", r.getTagInfo().getUser());
        }
    }

    @Test
    public void j16_m775AuthenticateOnMtk() throws Exception {
        model("mtk.6765.c70");
        UhfTag tag = m775Tag(EPC1, TID1, 0x33);
        M775Authenticate m775 = M775Authenticate.getInstance2();
        // An MTK model selects the MTK implementation, which authenticates with a filter but
        // refuses inventory message mode.
        assertTrue(M775Authenticate.implementation instanceof M775Authenticate_mtk);
        open(m775, tag);
        M775Authenticate.AuthResult result = m775.UHFAuthenticate(UhfTag.EPC, 32, 96, EPC1);
        assertAuthentic(tag, result.getMessage(), result.getCode(), result.getData());
        assertFalse(m775.setInventoryMessageMode());
    }

    @Test
    public void j17_temperatureTagsReadTheirTemperatureFromTidCalibrationAndSensorCode() throws Exception {
        // TID bytes 2-7: a0 1000, a1 1000, temp_base 2000, t1 1500
        UhfTag tag = new UhfTag(EPC1, "E2803E87D0FA1770", "000000000000");
        // The simulated tag reports 23.5 degrees, and the reader must return exactly that value
        // (delta 0).
        tag.temperature = 23.5f;
        UHFUartTemperatureTag reader = UHFUartTemperatureTag.getInstance();
        open(reader, tag);
        List<UHFUartTemperatureTag.UartTemperatureData> read = Collections.synchronizedList(new ArrayList<>());
        reader.setCallback(read::add);
        assertTrue(reader.startTemperatureInventory(30));
        // A second start while inventory is running returns false.
        assertFalse("already inventorying", reader.startTemperatureInventory(30));
        waitFor(() -> !read.isEmpty());
        assertTrue(reader.stopInventory());
        UHFUartTemperatureTag.UartTemperatureData data = read.get(0);
        assertEquals(EPC1, data.getEpc());
        assertEquals("E2803E87D0FA1770", data.getTidData());
        assertEquals(23.5f, data.getTemperature(), 0);

        reader.free();
        // After `free`, starting fails because the reader is no longer connected.
        assertFalse("not connected", reader.startTemperatureInventory(30));
    }

    @Test
    public void j18_sensorTagsReadAmbientContactTemperatureAndPressure() throws Exception {
        UhfTag tag = new UhfTag(EPC1, "E2801105000000000000", "");
        // Marks the simulated tag as a sensor tag and sets the raw temperature, resistance and
        // pressure it reports.
        tag.sensorTag = true;
        tag.temperature = 23.5f;
        tag.resistance = 10000;
        tag.pressure = 101;
        UHFTemperatureSensors reader = UHFTemperatureSensors.getInstance();
        open(reader, tag);
        // EPC+user mode is set before both the single read and the inventory.
        assertTrue(reader.setEpcUserMode());

        UHFTemperatureSensors.SensorTemperatureData single = reader.inventorySingleTemperatureTag2();
        List<UHFTemperatureSensors.SensorTemperatureData> read = Collections.synchronizedList(new ArrayList<>());
        reader.setCallback(read::add);
        assertTrue(reader.startInventoryTag());
        waitFor(() -> !read.isEmpty());
        assertTrue(reader.stopInventory());
        // The single read and the first inventory callback must decode to the same values. The
        // test expects a resistance of 10000 to read as 25.0.
        for (UHFTemperatureSensors.SensorTemperatureData data : Arrays.asList(single, read.get(0))) {
            assertEquals(EPC1, data.getTagInfo().getEPC());
            assertEquals(23.5f, data.getTemperature(), 0);
            assertEquals(25.0f, data.getResistanceTemperature(), 0);
            assertEquals(101, data.getPressure());
        }
    }
}
