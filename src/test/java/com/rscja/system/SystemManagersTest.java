/*
 * Checks that the system managers turn each call into a command for a simulated system service,
 * which records the commands in order in service.commands. Calls that touch platform state are
 * also checked through SystemProperties or Settings. Each test gets its managers through
 * from(app), then idles the main looper so queued commands reach the service before the recorded
 * list is compared. setUp clears each manager's static instance and starts a fresh service for the
 * new application.
 */
package com.rscja.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import sim.SystemService;

@RunWith(RobolectricTestRunner.class)
public class SystemManagersTest {
    private Application app;
    private SystemService service;

    @Before
    public void setUp() throws Exception {
        // each manager keeps the context of its first use; every test runs in a new application
        for (Class<?> impl : new Class<?>[]{AppManageImpl.class, DeviceManageImpl.class, ClockConfigurationImpl.class,
                DisplayConfigurationImpl.class, KeyMappingManageImpl.class}) {
            ReflectionHelpers.setStaticField(impl, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        service = SystemService.start(app);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appManageSendsEachCommand() {
        AppManage appManage = AppManage.from(app);
        appManage.clearAppData("a.b");
        appManage.enableDisableApp("a.b", false);
        appManage.setAppInstallFilterList(1, "a.b");
        appManage.setAppPermission(1, "a.b", "android.permission.CAMERA");
        appManage.uninstallPackage("a.b");
        idle();
        // Order matters: the list must match the call order. setAppInstallFilterList is recorded
        // under the name setAppFilterList.
        assertEquals(Arrays.asList("clearAppData('a.b')", "enableDisableApp('a.b',false)", "setAppFilterList(1,'a.b')",
                "setAppPermission(1,'a.b','android.permission.CAMERA')", "uninstallPackage('a.b')"), service.commands);
    }

    @Test
    public void deviceManageAppliesPolicyCommands() {
        DeviceManage deviceManage = DeviceManage.from(app);
        deviceManage.disableAdb(true);
        deviceManage.setAndroidProperty("persist.sys.test", "on");
        deviceManage.setAndroidSetting(1, "test_key", "v1");
        deviceManage.setVolume(1, 5);
        idle();
        assertEquals(Arrays.asList("disableAdb(true)", "setAndroidProperty('persist.sys.test','on')",
                "setAndroidSetting(1,'test_key','v1')", "setVolume(1,5)"), service.commands);
        // Besides the commands, the property and the secure setting are actually written.
        assertEquals("on", SystemProperties.get("persist.sys.test"));
        assertEquals("v1", Settings.Secure.getString(app.getContentResolver(), "test_key"));
    }

    @Test
    public void setVolumeChecksTheRangeOfEachType() {
        DeviceManage deviceManage = DeviceManage.from(app);
        // Each pair is a type then a value. Each call must throw with the value in its message,
        // and none of them may send a command.
        int[][] invalid = {{0, 16}, {1, 0}, {1, 8}, {2, -1}, {3, 0}};
        for (int[] pair : invalid) {
            try {
                deviceManage.setVolume(pair[0], pair[1]);
                fail("accepted " + Arrays.toString(pair));
            } catch (IllegalArgumentException expected) {
                assertEquals("Invalid volume value: " + pair[1], expected.getMessage());
            }
        }
        // Type 4 with 99 neither throws nor sends anything, so only the (3,15) call is recorded.
        deviceManage.setVolume(4, 99);
        deviceManage.setVolume(3, 15);
        idle();
        assertEquals(Collections.singletonList("setVolume(3,15)"), service.commands);
    }

    @Test
    public void deviceInfoReadsTheDeviceIdentity() {
        // The serial number is read from this system property, overridden here.
        ShadowSystemProperties.override("persist.quectel.sn", "SN0001");
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setAddress("00:11:22:33:44:55");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("66:77:88:99:aa:bb");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, "860000000000001");
        shadowOf(telephony).setImei(1, "860000000000002");

        DeviceInfo info = DeviceManage.from(app).getDeviceInfo();
        assertEquals("SN0001", info.getSn());
        assertEquals("860000000000001", info.getImei());
        assertEquals("860000000000002", info.getImei2());
        assertEquals("00:11:22:33:44:55", info.getBluetoothMac());
        assertEquals("66:77:88:99:aa:bb", info.getWifiMac());
    }

    @Test
    public void deviceInfoWithoutPhonePermissionHasNoImei() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei(0, "860000000000001");
        // Without the phone-state permission both IMEIs come back null rather than throwing.
        shadowOf(telephony).setReadPhoneStatePermission(false);
        DeviceInfo info = DeviceManage.from(app).getDeviceInfo();
        assertNull(info.getImei());
        assertNull(info.getImei2());
    }

    @Test
    public void clockConfigurationSetsAutoTimeAndZone() {
        ClockConfiguration clock = ClockConfiguration.from(app);
        clock.setAutoTime(false);
        clock.setTimeZone("Asia/Shanghai");
        clock.setNtpSyncInterval(60);
        idle();
        // The default of 1 means reading 0 proves auto time was written off.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1));
        assertEquals("Asia/Shanghai", SystemProperties.get("persist.sys.timezone"));
        // The two earlier clock calls also reach the service, so the NTP interval is the third
        // command.
        assertEquals("setNtpSyncInterval(60)", service.commands.get(2));
    }

    @Test
    public void displayConfigurationSetsBrightnessAndTimeout() {
        DisplayConfiguration display = DisplayConfiguration.from(app);
        display.setBrightness(100);
        display.setScreenTimeout(30000);
        display.setScreenLock(1, null);
        idle();
        // The default of -1 means a match proves the value was actually written.
        assertEquals(100, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        // A null lock password is rendered as the text 'null' in the command.
        assertEquals("setScreenLock(1,'null')", service.commands.get(2));
    }

    @Test
    public void keyMappingStartsAnActivityDescribedByApkInfo() {
        KeyMappingManage keyMapping = KeyMappingManage.from(app);
        ApkInfo apkInfo = new ApkInfo();
        apkInfo.setPackageName("a.b");
        apkInfo.setAction("a.b.SCAN");
        // Each extra takes a key, value and type. In the command they are also numbered by their
        // position, as i.
        apkInfo.setExtras(Arrays.asList(new ApkInfo.Extras("k1", "v1", 1), new ApkInfo.Extras("k2", "v2", 2)));
        keyMapping.startActivity("F1", apkInfo);
        // An ApkInfo with nothing set is rendered as {}.
        keyMapping.startActivity("F2", new ApkInfo());
        keyMapping.launchApplication("F3", "c.d");
        idle();
        assertEquals(Arrays.asList(
                "kmStartActivity('F1',{package:'a.b',action:'a.b.SCAN',extras:[{i:0,key:'k1',value:'v1',type:1},{i:1,key:'k2',value:'v2',type:2}]})",
                "kmStartActivity('F2',{})", "kmLaunchApplication('F3','c.d')"), service.commands);
        // A null ApkInfo throws before anything is sent, so the count stays at 3.
        try {
            keyMapping.startActivity("F1", null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertEquals(3, service.commands.size());
        }
    }
}
