/*
 * Runs the shared open, inventory, single-tag and free checks with the device model set to an MTK
 * one, so RFIDWithUHFUART is expected to use BaseDeviceAPI_mtk as its backend. The @Before hook
 * sets the model before any reader call, and the @After hook clears it again, so other test
 * classes run on the default model.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.rscja.DeviceModel;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.team.mtk.deviceapi.BaseDeviceAPI_mtk;
import com.rscja.team.qcom.deviceapi.DeviceAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.TreeSet;

import sim.UhfModule;

/** J1-J3 on an MTK model, where RFIDWithUHFUART runs on BaseDeviceAPI_mtk. */
@RunWith(RobolectricTestRunner.class)
public class RFIDWithUHFUARTMtkTest {

    @Before
    public void mtk() throws Exception {
        // Set before the reader is opened, because the test then expects the static iuhf field to
        // hold the MTK backend.
        DeviceModel.set("mtk.6765.c70", RFIDWithUHFUART.class);
    }

    @After
    public void reset() throws Exception {
        // An empty model string is restored so that later tests opening the singleton reader do
        // not run on the MTK backend.
        DeviceModel.set("", RFIDWithUHFUART.class);
    }

    @Test
    public void openInventoryAndSingleTagOnTheMtkReader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UhfModule module = DeviceAPI.getInstance().getUhfModule();
        // The same helper the main test class uses: it frees the reader, resets the module, loads
        // the three tags and opens in EPC-only mode.
        RFIDWithUHFUART uhf = RFIDWithUHFUARTTest.openReader(app, module);
        assertTrue(ReflectionHelpers.getStaticField(RFIDWithUHFUART.class, "iuhf") instanceof BaseDeviceAPI_mtk);
        assertEquals(ConnectionStatus.CONNECTED, uhf.getConnectStatus());

        // The set compares EPCs regardless of delivery order or repeats. collect returns once at
        // least three tags have arrived.
        assertEquals(new TreeSet<>(Arrays.asList(RFIDWithUHFUARTTest.EPC1, RFIDWithUHFUARTTest.EPC2, RFIDWithUHFUARTTest.EPC3)),
                RFIDWithUHFUARTTest.epcs(RFIDWithUHFUARTTest.collect(uhf, 3)));
        assertEquals(RFIDWithUHFUARTTest.EPC1, uhf.inventorySingleTag().getEPC());

        // free must also cut module power, as the last two checks show.
        assertTrue(uhf.free());
        assertEquals(ConnectionStatus.DISCONNECTED, uhf.getConnectStatus());
        assertFalse(uhf.isPowerOn());
    }
}
