/*
 * Checks the engine name, manufacturer and extra info that `Barcode2DSHardwareInfo` reports for
 * several device models. Each lookup first resets the model and the class's cached instance, and
 * the `@After` method restores an empty model.
 */
package com.rscja.barcode;

import static org.junit.Assert.assertEquals;

import com.rscja.DeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Barcode2DSHardwareInfoTest {

    static IBarcode2DSHardwareInfo freshInfo(String cwModel) {
        // Passing the class clears its cached `single`, so `getInstance` reads the model just set.
        DeviceModel.set(cwModel, Barcode2DSHardwareInfo.class);
        return Barcode2DSHardwareInfo.getInstance();
    }

    @After
    public void reset() {
        freshInfo("");
    }

    @Test
    public void engineWithoutDeviceFilesIsZebraSE4710OnQcomMtkAndUnlistedModels() {
        // Covers a QCOM model, an MTK model and a third model the test name calls unlisted. Each
        // gets a fresh instance and must report the same engine, the same manufacturer and empty
        // extras.
        for (String cwModel : new String[]{"qcom.smd450.c66", "mtk.6765.c70", "qcom.sm6115.x9"}) {
            IBarcode2DSHardwareInfo info = freshInfo(cwModel);
            assertEquals(Barcode2DSHardwareInfo.Model_ZEBRA_4710, info.getEngineName());
            assertEquals(Barcode2DSHardwareInfo.MANUFACTOR_ZEBRA, info.getManufactor());
            assertEquals("", info.getEngineExtrasInfo());
        }
    }
}
