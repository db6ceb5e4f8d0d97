/*
 * Checks that the MTK system control classes reach the simulated system service, settings and
 * installer. Each test starts a fresh SystemService, which records broadcasts in its received
 * list. Most checks reuse the Qcom assertion helpers, so both platforms are held to one contract.
 * BaseSystemControl and BroadcastSystemControl are tested side by side where they reach the system
 * differently.
 */
package com.rscja.team.mtk.system;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.rscja.team.qcom.system.QcomSystemImplTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sim.SystemService;

@RunWith(RobolectricTestRunner.class)
public class BaseSystemControlTest {
    private Application app;
    private SystemService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The service is started before every test so broadcasts sent by the controls have a
        // receiver to record them.
        service = SystemService.start(app);
    }

    @Test
    public void everySwitchReadsBackWhatWasSet() throws Exception {
        QcomSystemImplTest.assertEverySwitchReadsBackWhatWasSet(new BaseSystemControl(app));
        QcomSystemImplTest.assertEverySwitchReadsBackWhatWasSet(new BroadcastSystemControl(app));
    }

    @Test
    public void screenshotKeyReadsBackWhatWasSet() {
        KeySettingsUtils keys = KeySettingsUtils.getInstance();
        // Setting true and then false shows that each read reflects a real write, not a default
        // value.
        for (boolean enable : new boolean[]{true, false}) {
            keys.setScreenshotEnabled(app, enable);
            assertEquals(enable, keys.isScreenshotEnabled(app));
        }
    }

    @Test
    public void serialNumberIsTheGlobalSetting() {
        // getSN is expected to return the global setting named Serial as stored.
        Settings.Global.putString(app.getContentResolver(), "Serial", "SN0002");
        assertEquals("SN0002", new BaseSystemControl(app).getSN());
    }

    @Test
    public void whitelistHoldsCheckedAppsOnlyInWhitelistMode() {
        // The lambda switches the system property into whitelist mode, so the helper can compare
        // behaviour inside and outside that mode.
        QcomSystemImplTest.assertWhitelistOnlyInWhitelistMode(new BaseSystemControl(app), service,
                () -> SystemPropUtils.getInstance().setWhiteAppMode(1));
    }

    @Test
    public void silentInstallStartsTheInstallerOrBroadcasts() {
        // The base control starts a service in package com.rscja.reboot and passes the APK path as
        // the path extra.
        new BaseSystemControl(app).silentInstall("/sdcard/a.apk");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.rscja.reboot", started.getPackage());
        assertEquals("/sdcard/a.apk", started.getStringExtra("path"));
        new BroadcastSystemControl(app).silentInstall("a.b");
        new BroadcastSystemControl(app).silentUninstall("c.d");
        // Broadcasts are queued on the main looper and only reach service.received after it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.rscja.action.SILENTINSTALL", service.received.get(0).getAction());
        assertEquals("a.b", service.received.get(0).getStringExtra("package"));
        // The uninstall is not broadcast; it starts a service whose pkg extra carries the package
        // name.
        assertEquals("c.d", shadowOf(app).getNextStartedService().getStringExtra("pkg"));
    }

    @Test
    public void contentToCursorAndSystemTimeReachTheSystem() {
        // The helper takes the time-change action this control is expected to broadcast.
        QcomSystemImplTest.assertTextAndTimeReachTheSystem(new BaseSystemControl(app), service, "com.chengwei.CHANGETIME");
    }
}
