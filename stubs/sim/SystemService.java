package sim;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.provider.Settings;

import com.rscja.system.SystemBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's vendor system service: the device-management (CDM) service, the
 * customised settings and system UI, the security manager, the installer and the keyboard wedge.
 * One receiver applies each broadcast command to what the SDK's getters read (Settings, system
 * properties) and records every broadcast it gets; the security manager's whitelist provider
 * answers getAppWhiteList from {@link #whitelist}. A run starts it with {@link #start(Context)}.
 */
public class SystemService extends BroadcastReceiver {
    public static final String WHITELIST_AUTHORITY = "com.android.securitymanager.provider.secProvider";

    private static final String[] ACTIONS = {SystemBase.ACTION_CDM_COMMAND,
            "com.chengwei.DATA_ENABLE", "com.chengwei.DATA_DISABLE", "com.chengwei.BT_ENABLE", "com.chengwei.BT_DISABLE",
            "com.chengwei.WIFI_ENABLE", "com.chengwei.WIFI_DISABLE", "com.chengwei.CHANGETIME", "android.settings.Cw.CHANGETIME",
            "com.chengwei.NavBar_ENABLE", "com.chengwei.NavBar_DISABLED", "com.chengwei.SHOW_NAVIGATION_BUTTON",
            "android.intent.action.NavBar_ENABLE", "android.intent.action.NavBar_DISABLED",
            "android.intent.action.OTG_ENABLE", "android.intent.action.OTG_DISABLED",
            "android.intent.action.STATUS_BAR_ENABLE", "android.intent.action.STATUS_BAR_DISABLED",
            "android.intent.action.MENU_ENABLE", "android.intent.action.MENU_DISABLED",
            "android.intent.action.SCAP_ENABLE", "android.intent.action.SCAP_DISABLED",
            "com.securitymanager.cw.ADD_LIVE_APP", "com.securitymanager.cw.REMOVE_LIVE_APP",
            "com.rscja.action.SILENTINSTALL", "com.rscja.android.DATA_RESULT"};
    /** A quoted string argument or a bare one. */
    private static final Pattern ARGUMENT = Pattern.compile("'([^']*)'|([^,]+)");

    /** The Settings.System value each display or clock command sets. */
    private static final Map<String, String> SYSTEM_SETTINGS = Map.of("setBrightness", Settings.System.SCREEN_BRIGHTNESS,
            "setBrightnessMode", Settings.System.SCREEN_BRIGHTNESS_MODE, "setScreenTimeout", Settings.System.SCREEN_OFF_TIMEOUT,
            "setFontScale", Settings.System.FONT_SCALE, "setTimeFormat", Settings.System.TIME_12_24);

    /** Every broadcast received, in order. */
    public final List<Intent> received = new ArrayList<>();
    /** Every CDM command text received, in order. */
    public final List<String> commands = new ArrayList<>();
    /** The keep-alive apps. */
    public final Set<String> liveApps = new LinkedHashSet<>();
    /** The security manager's list: package name to its _check value (1 = whitelisted). */
    public final Map<String, Integer> whitelist = new LinkedHashMap<>();

    /**
     * Registers the receiver with the application and the whitelist provider with the host's
     * content resolver (Robolectric's), as the system does with its services at boot.
     */
    public static SystemService start(Context context) {
        SystemService service = new SystemService();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        context.getApplicationContext().registerReceiver(service, filter, Context.RECEIVER_EXPORTED);
        try {
            Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class)
                    .invoke(null, WHITELIST_AUTHORITY, service.new WhitelistProvider());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
        ContentResolver resolver = context.getContentResolver();
        String action = intent.getAction();
        boolean enable = action.endsWith("_ENABLE");
        switch (action.substring(action.lastIndexOf('.') + 1).replaceAll("_ENABLE|_DISABLED?", "")) {
            case "NavBar":
                // with a type only one key changed, and its setting is already written
                if (action.startsWith("android.") && intent.getStringExtra("type") == null) {
                    Settings.Global.putInt(resolver, "cw_show_navigationbar", enable ? 1 : 0);
                }
                break;
            case "OTG":
                Settings.Secure.putInt(resolver, "pwm_otg", enable ? 1 : 0);
                break;
            case "SCAP":
                SystemProperties.set("persist.sys.rscja.screenshot", enable ? "1" : "0");
                break;
            case "WIFI":
                SystemProperties.set("persist.sys.rscja.wifi", enable ? "0" : "1");
                break;
            case "ADD_LIVE_APP":
                liveApps.addAll(Arrays.asList(intent.getStringArrayExtra("packageName")));
                break;
            case "REMOVE_LIVE_APP":
                liveApps.removeAll(Arrays.asList(intent.getStringArrayExtra("packageName")));
                break;
            case "CDM_COMMAND":
                applyCommand(resolver, intent.getStringExtra(SystemBase.EXTRA_COMMAND));
                break;
        }
    }

    /** Applies a command text name(args) where a getter reads its effect; the rest is only recorded. */
    private void applyCommand(ContentResolver resolver, String command) {
        commands.add(command);
        int open = command.indexOf('(');
        List<String> args = new ArrayList<>();
        Matcher matcher = ARGUMENT.matcher(command.substring(open + 1, command.length() - 1));
        while (matcher.find()) {
            args.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        String name = command.substring(0, open);
        if (SYSTEM_SETTINGS.containsKey(name)) {
            Settings.System.putString(resolver, SYSTEM_SETTINGS.get(name), args.get(0));
        }
        switch (name) {
            case "setAutoTime":
                Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, Boolean.parseBoolean(args.get(0)) ? 1 : 0);
                break;
            case "setAutoTimeZone":
                Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, Boolean.parseBoolean(args.get(0)) ? 1 : 0);
                break;
            case "setTimeZone":
                SystemProperties.set("persist.sys.timezone", args.get(0));
                break;
            case "setNtpServer":
                Settings.Global.putString(resolver, "ntp_server", args.get(0));
                break;
            case "setAndroidProperty":
                SystemProperties.set(args.get(0), args.get(1));
                break;
            case "setAndroidSetting":
                // 0 system, 1 secure, 2 global
                switch (Integer.parseInt(args.get(0))) {
                    case 0:
                        Settings.System.putString(resolver, args.get(1), args.get(2));
                        break;
                    case 1:
                        Settings.Secure.putString(resolver, args.get(1), args.get(2));
                        break;
                    case 2:
                        Settings.Global.putString(resolver, args.get(1), args.get(2));
                        break;
                }
                break;
        }
    }

    /** The security manager's provider: rows p_name, _check. */
    public class WhitelistProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"p_name", "_check"});
            for (Map.Entry<String, Integer> row : whitelist.entrySet()) {
                cursor.addRow(new Object[]{row.getKey(), row.getValue()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
