/*
 * Requests on the main looper change the open flag, the enabled functions or a settings map keyed
 * "ACTION_SUFFIX.extraKey". A START for function 2, sent while the service is open and that
 * function is enabled, decodes the next queued barcode straight away. Queries run on the
 * HandlerThread that start() creates, so start() must come before any query, and stop() ends that
 * thread. A result is broadcast only once SCAN_RESULT_BROADCAST has set a resultAction.
 */
package sim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.rscja.team.qcom.barcode.BarcodeSymbolNames;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in: the handheld's keyboard-emulation scanner service, which the SDK reaches only by
 * broadcasts (com.rscja.scanner.action.* from QcomScanner, android.intent.action.* from
 * BroadcastScanner). It keeps the settings and engine parameters it is sent, decodes the barcodes
 * a run puts in front of its engine when asked to scan, broadcasts each result at the action and
 * key set by SCAN_RESULT_BROADCAST, answers parameter, settings and image requests, and writes
 * the UHF-working system setting. It answers in the protocol it was addressed in: replies to
 * com.rscja.scanner actions carry the permission com.rscja.scanner.barcode.
 */
public class ScannerService {
    public static final String PERMISSION = "com.rscja.scanner.barcode";
    public static final String UHF_WORKING_SETTING = "com_scanner_uhf_inventory_working";
    private static final String[] PREFIXES = {"com.rscja.scanner.action.", "android.intent.action."};
    private static final int FUNCTION_BARCODE_2D = 2;
    /** Requests handled on the service's own thread, since the SDK's caller waits for the answer. */
    private static final String[] QUERIES = {"SCAN_ZEBRA_PARAM_SET", "SCAN_ZEBRA_PARAM_GET",
            "SCAN_KEYBOARD_HELPER_PARAM_REQUEST"};
    private static final String[] REQUESTS = {"OPEN_BARCODE_RFID", "CLOSE_BARCODE_RFID",
            "ENABLE_FUNCTION_BARCODE_RFID", "DISABLE_FUNCTION_BARCODE_RFID", "START_BARCODE_RFID",
            "STOP_BARCODE_RFID", "RESET_CONFIG_BARCODE_RFID", "REQUEST_LAST_DEC_IMAGE",
            "SUCCESS_SOUND_BARCODE_RFID", "FAIL_SOUND_BARCODE_RFID", "VIBRATE_BARCODE_RFID",
            "OUTPUT_BARCODE_RFID", "FORMAT_BARCODE", "FORMAT_RFID", "ENABLE_ENTER_BARCODE_RFID",
            "ENABLE_TAB_BARCODE_RFID", "PREFIX_CHARACTER_BARCODE_RFID", "SUFFIX_CHARACTER_BARCODE_RFID",
            "FILTER_CHARACTER_BARCODE_RFID", "TIMEOUT_BARCODE_RFID", "TRIM_LEFT_CHARACTER_BARCODE_RFID",
            "TRIM_RIGHT_CHARACTER_BARCODE_RFID", "SCAN_RESULT_BROADCAST", "SCAN_RESULT_BROADCAST_RFID",
            "SCAN_FAILURE_BROADCAST", "SCAN_RELEASESCAN", "SCAN_GROUPSEPARATOR", "SCAN_AUXILIARYLIGHT",
            "CONTINUOUS_SCAN_BARCODE_RFID", "CONTINUOUS_SCAN_TIMEOUT_BARCODE_RFID",
            "CONTINUOUS_SCAN_INTERVAL_TIME_BARCODE_RFID", "CONTINUOUS_SCAN_RFID",
            "CONTINUOUS_SCAN_TIMEOUT_RFID", "CONTINUOUS_SCAN_INTERVAL_TIME_RFID",
            "BARCODE_CONTINUOUS_MODE", "UHF_MODE", "UHF_POWER", "SCAN_KEY_CONFIG_BARCODE_RFID",
            "SCAN_ON_RELEASE", "BLOCK_SCANKEY", "VIRTUAL_SCAN_BUTTON", "BARCODE_NOT_REPEAT"};
    /** The settings the service reports on a settings request: setting, then the reply's key. */
    private static final String[][] REPORTED = {{"SUCCESS_SOUND_BARCODE_RFID.successSound", "successSound"},
            {"FAIL_SOUND_BARCODE_RFID.failureSound", "failureSound"}, {"VIBRATE_BARCODE_RFID.vibrate", "vibrate"},
            {"ENABLE_ENTER_BARCODE_RFID.enter", "enter"}, {"ENABLE_TAB_BARCODE_RFID.tab", "tab"},
            {"OUTPUT_BARCODE_RFID.mode", "outputMode"}, {"FORMAT_BARCODE.format", "barcodeEncodingFormat"},
            {"PREFIX_CHARACTER_BARCODE_RFID.prefix", "prefix"}, {"SUFFIX_CHARACTER_BARCODE_RFID.suffix", "suffix"},
            {"FILTER_CHARACTER_BARCODE_RFID.chars", "filterCharacter"},
            {"TRIM_LEFT_CHARACTER_BARCODE_RFID.num", "trimLeft"}, {"TRIM_RIGHT_CHARACTER_BARCODE_RFID.num", "trimRight"},
            {"TIMEOUT_BARCODE_RFID.time", "scanOutTime"}, {"CONTINUOUS_SCAN_BARCODE_RFID.isContinuous", "continuousScan"},
            {"SCAN_RELEASESCAN.enable", "releaseScan"}, {"SCAN_FAILURE_BROADCAST.enable", "scanFailureBroadcast"},
            {"SCAN_RESULT_BROADCAST.resultAction", "resultAction"}, {"SCAN_RESULT_BROADCAST.data", "resultKey"}};

    /** A barcode in front of the engine: its text, symbology code and image. */
    private static class Barcode {
        final String data;
        final int symbology;
        final byte[] image;

        Barcode(String data, int symbology, byte[] image) {
            this.data = data;
            this.symbology = symbology;
            this.image = image;
        }
    }

    private final Context context;
    private final ArrayDeque<Barcode> barcodes = new ArrayDeque<>();
    private final Set<Integer> enabledFunctions = new HashSet<>();
    /** "ACTION_SUFFIX.extraKey" to the last value sent. */
    private final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<>());
    private final Map<Integer, Integer> engineParameters = Collections.synchronizedMap(new HashMap<>());
    private boolean open = false;
    private byte[] lastImage = null;
    private HandlerThread thread;
    private final BroadcastReceiver requestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRequest(intent);
        }
    };
    private final BroadcastReceiver queryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onQuery(intent);
        }
    };

    public ScannerService(Context context) {
        this.context = context;
    }

    /** Starts listening; requests are handled on the main looper, queries on the service's thread. */
    public void start() {
        thread = new HandlerThread("ScannerService");
        thread.start();
        context.registerReceiver(requestReceiver, filter(REQUESTS), null, null, Context.RECEIVER_EXPORTED);
        context.registerReceiver(queryReceiver, filter(QUERIES), null, new Handler(thread.getLooper()),
                Context.RECEIVER_EXPORTED);
    }

    public void stop() {
        context.unregisterReceiver(requestReceiver);
        context.unregisterReceiver(queryReceiver);
        thread.quit();
    }

    /** Puts a barcode in front of the engine; each scan decodes the next one. */
    public void putBarcode(String data, int symbology, byte[] image) {
        barcodes.add(new Barcode(data, symbology, image));
    }

    /** The service's UHF inventory starts or stops. */
    public void setUhfInventoryWorking(boolean working) {
        Settings.System.putInt(context.getContentResolver(), UHF_WORKING_SETTING, working ? 1 : 0);
    }

    /** The last value sent for a setting, named "ACTION_SUFFIX.extraKey", e.g. "UHF_POWER.power". */
    public Object getSetting(String name) {
        return settings.get(name);
    }

    private static IntentFilter filter(String[] suffixes) {
        IntentFilter filter = new IntentFilter();
        for (String prefix : PREFIXES) {
            for (String suffix : suffixes) {
                filter.addAction(prefix + suffix);
            }
        }
        return filter;
    }

    private static String suffix(String action) {
        return action.substring(action.lastIndexOf('.') + 1);
    }

    private void reply(Intent request, Intent answer) {
        context.sendBroadcast(answer, request.getAction().startsWith(PREFIXES[0]) ? PERMISSION : null);
    }

    private void onRequest(Intent intent) {
        String request = suffix(intent.getAction());
        int function = intent.getIntExtra("function", -1);
        switch (request) {
            case "OPEN_BARCODE_RFID":
                open = true;
                break;
            case "CLOSE_BARCODE_RFID":
                open = false;
                break;
            case "ENABLE_FUNCTION_BARCODE_RFID":
                enabledFunctions.add(function);
                break;
            case "DISABLE_FUNCTION_BARCODE_RFID":
                enabledFunctions.remove(function);
                break;
            case "START_BARCODE_RFID":
                if (open && function == FUNCTION_BARCODE_2D && enabledFunctions.contains(function)) {
                    decode(intent);
                }
                break;
            case "STOP_BARCODE_RFID":
                // A scan finishes inside the START call, so a stop never has a scan still running
                // to end.
                break;
            case "RESET_CONFIG_BARCODE_RFID":
                settings.clear();
                break;
            case "REQUEST_LAST_DEC_IMAGE":
                reply(intent, new Intent("com.rscja.scanner.action.GET_LAST_DEC_IMAGE").putExtra("imageData", lastImage));
                break;
            default:
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    for (String key : extras.keySet()) {
                        settings.put(request + "." + key, extras.get(key));
                    }
                }
        }
    }

    private void decode(Intent request) {
        String resultAction = (String) settings.get("SCAN_RESULT_BROADCAST.resultAction");
        if (resultAction == null) {
            return;
        }
        Barcode barcode = barcodes.poll();
        Intent result = new Intent(resultAction);
        if (barcode == null) {
            if (!Boolean.TRUE.equals(settings.get("SCAN_FAILURE_BROADCAST.enable"))) {
                return;
            }
            result.putExtra("resultStatus", "failure").putExtra("barcodeResultCode", 0);
        } else {
            lastImage = barcode.image;
            result.putExtra("resultStatus", "success")
                    .putExtra("barcodeResultCode", 1)
                    .putExtra("barcodeStringData", barcode.data)
                    .putExtra("barcodeByteData", barcode.data.getBytes())
                    .putExtra("barcodeCode", barcode.symbology)
                    .putExtra("barcodeNAME", BarcodeSymbolNames.getInstance().getBarcodeName(barcode.symbology))
                    .putExtra((String) settings.get("SCAN_RESULT_BROADCAST.data"), barcode.data);
        }
        reply(request, result);
    }

    private void onQuery(Intent intent) {
        switch (suffix(intent.getAction())) {
            case "SCAN_ZEBRA_PARAM_SET":
                engineParameters.put(intent.getIntExtra("paramId", -1), intent.getIntExtra("paramValue", -1));
                break;
            case "SCAN_ZEBRA_PARAM_GET":
                Integer value = engineParameters.get(intent.getIntExtra("paramId", -1));
                Intent answer = new Intent("com.rscja.scanner.barcode.ZEBRA_PARAMETER_RESPONSE");
                if (value != null) {
                    answer.putExtra("paramValue", value.intValue());
                }
                reply(intent, answer);
                break;
            case "SCAN_KEYBOARD_HELPER_PARAM_REQUEST":
                Bundle reported = new Bundle();
                for (String[] setting : REPORTED) {
                    Object set = settings.get(setting[0]);
                    if (set instanceof Boolean) {
                        reported.putBoolean(setting[1], (Boolean) set);
                    } else if (set instanceof Integer) {
                        reported.putInt(setting[1], (Integer) set);
                    } else if (set instanceof String) {
                        reported.putString(setting[1], (String) set);
                    }
                }
                reply(intent, new Intent(PREFIXES[0] + "SCAN_KEYBOARD_HELPER_PARAM_RESPONSE").putExtras(reported));
                break;
        }
    }
}
