/*
 * Checks QcomSystemImpl, and for the switches also NavButtonSystemImpl, against the sim
 * SystemService: each switch set and read back, the serial number property, the app whitelist,
 * keep-alive apps, the silent install and uninstall intents, and text and time sent to the system.
 * The shared checks are public static methods that take an ISystemInterfaces (and the service or
 * an action name where needed), so any implementation can be run through them. Every change that
 * the service acts on is followed by idling the main looper before it is read.
 */
package com.rscja.team.qcom.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.rscja.system.ISystemInterfaces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.Collections;

import sim.SystemService;

@RunWith(RobolectricTestRunner.class)
public class QcomSystemImplTest {
    /**
     * Each entry is the exact suffix of a setEnable/isEnable method pair looked up by reflection.
     * For example, "Blueth" finds setEnableBlueth(boolean) and isEnableBlueth(). An entry with no
     * such method makes getMethod throw NoSuchMethodException.
     */
    static final String[] SWITCHES = {"4G", "BackKey", "Blueth", "Camera", "HomeKey", "MenuKey", "NavigationBar",
            "Otg", "PanelBar", "RecentKey", "Screensho", "SystemSettingButton", "Wifi"};

    private Application app;
    private SystemService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new service for each test, started on the test application.
        service = SystemService.start(app);
    }

    /** Sets each switch off, then on, each set reporting success, and reads it back after the system service has acted. */
    public static void assertEverySwitchReadsBackWhatWasSet(ISystemInterfaces system) throws Exception {
        // Every switch goes off and then on: 13 switches times 2 values gives 26 set-and-read
        // pairs. Switches are left on at the end.
        for (boolean enable : new boolean[]{false, true}) {
            for (String name : SWITCHES) {
                // Labels a failure with the class, switch and value, for example "QcomSystemImpl
                // Wifi false".
                String step = system.getClass().getSimpleName() + " " + name + " " + enable;
                // invoke returns the setter's boxed Boolean, which must equal true.
                assertEquals(step, true, ISystemInterfaces.class.getMethod("setEnable" + name, boolean.class).invoke(system, enable));
                // The read happens only after queued main-looper work has run, so it sees the
                // service's result.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(step, enable, ISystemInterfaces.class.getMethod("isEnable" + name).invoke(system));
            }
        }
    }

    @Test
    public void everySwitchReadsBackWhatWasSet() throws Exception {
        // Both implementations run against the same service, one after the other.
        assertEverySwitchReadsBackWhatWasSet(new QcomSystemImpl(app));
        assertEverySwitchReadsBackWhatWasSet(new NavButtonSystemImpl(app));
    }

    @Test
    public void serialNumberIsTheQuectelProperty() {
        ShadowSystemProperties.override("persist.quectel.sn", "SN0001");
        assertEquals("SN0001", new QcomSystemImpl(app).getSN());
    }

    /** Only rows checked 1 are whitelisted, and only once whitelistMode has run. */
    public static void assertWhitelistOnlyInWhitelistMode(ISystemInterfaces system, SystemService service, Runnable whitelistMode) {
        // One row is checked 1 and one is checked 0. Only "a.b" may appear, and only after
        // whitelistMode has run.
        service.whitelist.put("a.b", 1);
        service.whitelist.put("c.d", 0);
        // Outside whitelist mode the answer is null, not an empty list.
        assertNull(system.getAppWhiteList());
        whitelistMode.run();
        assertEquals(Collections.singletonList("a.b"), system.getAppWhiteList());
    }

    @Test
    public void whitelistHoldsCheckedAppsOnlyInWhitelistMode() {
        assertWhitelistOnlyInWhitelistMode(new QcomSystemImpl(app), service, () -> SystemPropHelper.getInstance().setWhiteApp(1));
    }

    @Test
    public void keepAliveAppsAreAddedAndRemoved() {
        ISystemInterfaces system = new QcomSystemImpl(app);
        // Two apps are added and one is removed before the looper is idled, so only the net
        // result, {"c.d"}, is checked.
        system.addLiveAPP(new String[]{"a.b", "c.d"});
        system.removeLiveAPP(new String[]{"a.b"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton("c.d"), service.liveApps);
    }

    @Test
    public void silentInstallAndUninstallStartTheInstaller() {
        ISystemInterfaces system = new QcomSystemImpl(app);
        system.silentInstall("/sdcard/a.apk");
        system.silentUninstall("a.b");
        // Started services are taken in start order: first the install, then the uninstall.
        Intent install = shadowOf(app).getNextStartedService();
        Intent uninstall = shadowOf(app).getNextStartedService();
        assertEquals("com.rscja.android.install", install.getAction());
        // Each default is the opposite of the expected value (false for install, true for
        // uninstall), so a missing extra fails the check.
        assertTrue(install.getBooleanExtra("install", false));
        assertEquals("/sdcard/a.apk", install.getStringExtra("path"));
        assertFalse(uninstall.getBooleanExtra("install", true));
        assertEquals("a.b", uninstall.getStringExtra("pkg"));
    }

    /** Empty text sends nothing; the text and the time reach the system, the time under timeAction. */
    public static void assertTextAndTimeReachTheSystem(ISystemInterfaces system, SystemService service, String timeAction) {
        system.sendContentToCursor("");
        system.sendContentToCursor("12345");
        system.setSystemTime(1700000000000L);
        shadowOf(Looper.getMainLooper()).idle();
        // Three calls must produce two intents. The text comes first under the DATA_RESULT action,
        // then the time under timeAction.
        assertEquals(Arrays.asList("com.rscja.android.DATA_RESULT", timeAction),
                Arrays.asList(service.received.get(0).getAction(), service.received.get(1).getAction()));
        assertEquals(2, service.received.size());
        assertEquals("12345", service.received.get(0).getStringExtra("data"));
        // 0 is the default when the extra is missing, so a missing time fails the check.
        assertEquals(1700000000000L, service.received.get(1).getLongExtra("time", 0));
    }

    @Test
    public void contentToCursorAndSystemTimeReachTheSystem() {
        // For QcomSystemImpl the time goes out under "android.settings.Cw.CHANGETIME".
        assertTextAndTimeReachTheSystem(new QcomSystemImpl(app), service, "android.settings.Cw.CHANGETIME");
    }
}
