/*
 * Checks how `CWDeviceInfo` derives team, model, platform, CPU type and a combined model-and-CPU
 * string from the ro.cw.model property. `freshInfo` sets the property through `DeviceModel`, which
 * also clears the cached info so the next `getDeviceInfo` reparses it. The `@After` method sets
 * the property back to empty so no model leaks into later tests.
 */
package com.rscja;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CWDeviceInfoTest {

    static CWDeviceInfo freshInfo(String cwModel) {
        DeviceModel.set(cwModel);
        return CWDeviceInfo.getDeviceInfo();
    }

    @After
    public void reset() throws Exception {
        freshInfo("");
    }

    @Test
    public void qcomModelGivesQcomTeamAndModelName() throws Exception {
        // The dotted value yields platform "qcom", CPU "smd450" and model "C66", with the model
        // upper-cased as the assertions show.
        CWDeviceInfo info = freshInfo("qcom.smd450.c66");
        assertEquals(CWDeviceInfo.TEAM_QCOM, info.getTeam());
        assertEquals("C66", info.getModel());
        assertEquals("qcom", info.getPlatform());
        assertEquals("smd450", info.getCpuType());
        assertEquals("C66_SMD450_150", info.getModelAndCpu());
    }

    @Test
    public void mtkModelGivesMtkTeam() throws Exception {
        // The "mtk" prefix selects the MTK team, and the combined string keeps the CPU part "6765"
        // as given.
        CWDeviceInfo info = freshInfo("mtk.6765.c70");
        assertEquals(CWDeviceInfo.TEAM_MTK, info.getTeam());
        assertEquals("C70", info.getModel());
        assertEquals("C70_6765_150", info.getModelAndCpu());
    }

    @Test
    public void noPropertyGivesQcomTeamAndEmptyModel() throws Exception {
        // With an empty property the team falls back to QCOM and every derived string is empty.
        CWDeviceInfo info = freshInfo("");
        assertEquals(CWDeviceInfo.TEAM_QCOM, info.getTeam());
        assertEquals("", info.getModel());
        assertEquals("", info.getModelAndCpu());
    }
}
