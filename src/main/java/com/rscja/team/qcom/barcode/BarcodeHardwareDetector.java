/*
 * Works out which barcode scan engine is fitted, and its manufacturer, by reading the first line
 * of kernel proc and sysfs files. The files it reads depend on the platform and the Android SDK
 * level. `engineName` and `manufactor` act as a cache: each getter runs `detectHardware` only
 * while its field is still empty. Detection writes both fields through the private setters.
 * `engineExtras` is filled only when `matchModelNumber` recognises a family string with a known
 * suffix. All file access goes through the same open, read-one-line and close pattern, and read
 * errors are logged or swallowed rather than thrown.
 */
package com.rscja.team.qcom.barcode;

import android.os.Build;
import android.util.Log;

import com.rscja.CWDeviceInfo;
import com.rscja.barcode.Barcode2DSHardwareInfo;
import com.rscja.barcode.IBarcode2DSHardwareInfo;
import com.rscja.team.qcom.DeviceConfiguration_qcom;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class BarcodeHardwareDetector implements IBarcode2DSHardwareInfo {
    public String TAG = "DeviceAPI_2DSHardwareInfo";


    /**
     * An empty string means "not detected yet", so the getters keep calling `detectHardware` until
     * some branch stores a value.
     */
    public String engineName = "";
    public String manufactor = "";

    /**
     * Written only in `matchModelNumber`, and never cleared there, so it keeps its last value if
     * detection runs again.
     */
    public String engineExtras = ""; //读头附加信息  用来标识读头是DP，SR，MR 目前只针对Zebra读头


    @Override
    public String getEngineName() {
        // If detection sets no name, for example on the MTK path with an unrecognised non-empty
        // line, the field stays empty and every later call reads the files again.
        if (engineName == null || engineName.equals("")) {
            detectHardware();
        }
        return engineName;
    }


    @Override
    public String getManufactor() {
        // One detection pass fills both fields, so after `getEngineName` has run, this usually
        // returns the cached value without touching the files.
        if (manufactor.equals("")) {
            detectHardware();
        }
        return manufactor;
    }


    private void detectHardware() {
        // Branch order decides the source: the MTK platform first, then SDK 28 or later, then
        // models containing "8909", and otherwise the proc camera-info line.
        if ("mtk".equals(CWDeviceInfo.getDeviceInfo().getPlatform())) {
            String scantype = readMtkScanType();
            logDebug(TAG, "ReadMTkScanManufactor130 scantype str=" + scantype);
            // A missing or empty line gives the same default engine and manufacturer pair used as
            // the fallback elsewhere.
            if (scantype == null || scantype.length() <= 0) {
                setEngineName("SE4710");
                setManufactor("Zebra");
                return;
            } else {
                if (scantype.contains("se47xx")) {
                    setEngineName("SE4710");
                    setManufactor("Zebra");
                    return;
                } else if (scantype.contains("hsm_mipi")) {
                    setEngineName("N5703");
                    setManufactor("HONYWELL");
                    return;
                }
            }
        } else if (isLegacyPlatform()) {
            detectAndroid70Scanner();
        } else if (isAndroid9() || isAndroid10() || isAndroid11OrLater()) {
            // The model-number file is tried first. The subdev name is read only when that file is
            // missing or empty, or its text is unrecognised, in which case `matchModelNumber` has
            // left the fields untouched.
            if (!matchModelNumber()) {
                String str = readAndroid90ScanType();
                logDebug(TAG, "android90 scantype str=" + str);
                // Null here means the fallback subdev file was missing or empty. An empty string
                // is not caught here and ends in the final default branch.
                if (str == null) {
                    setEngineName("SE4710");
                    setManufactor("Zebra");
                    return;
                }
                // The substring tests run in order and the first match wins. An imager name
                // containing neither listed substring gets the third variant.
                if (str.contains("hsm_imager")) {
                    if (str.contains("6-0018")) {
                        setEngineName("N6603");
                    } else if (str.contains("6-0048")) {
                        setEngineName("HONYWELL_3601");
                    } else {
                        setEngineName("HONYWELL_3603");
                    }
                    setManufactor("HONYWELL");
                } else if (str.contains("qcom,se")) {
                    setEngineName("SE4710");
                    setManufactor("Zebra");
                } else if (str.contains("6-00c0")) {
                    setEngineName("IA_400S");
                    setManufactor("COASIA");
                } else {
                    setEngineName("SE4710");
                    setManufactor("Zebra");
                }
            }
        } else if (DeviceConfiguration_qcom.getModel().contains("8909")) {
            // `readScannerIdFile` returns -3 for a missing file, -2 for an unreadable or
            // non-numeric one, and otherwise the parsed number. Every id of 0 or above maps to the
            // same engine, and negatives give `UNKNOWN`. For example, a missing file gives -3 and
            // therefore `UNKNOWN` for both fields.
            int id = readScannerIdFile();
            if (id == 0 || id == 1) {
                setEngineName("SE4750");
                setManufactor("Zebra");
            } else if (id > 1) {
                setEngineName("SE4750");
                setManufactor("Zebra");
            } else {
                setEngineName(Barcode2DSHardwareInfo.UNKNOWN);
                setManufactor(Barcode2DSHardwareInfo.UNKNOWN);
            }
        } else {
            // `readCameraInfo` returns "" rather than null when the file is absent, so `contains`
            // can be called directly. An empty result matches nothing and ends as `UNKNOWN`. Tests
            // run in order, so a line containing both "6603" and "4710" is classed by the first.
            String result = readCameraInfo();
            logDebug(TAG, "-----HardwareType result=" + result);
            if (result.contains("6603")) {
                setEngineName("N6603");
                setManufactor("HONYWELL");
            } else if (result.contains("3601")) {
                setEngineName("HONYWELL_3601");
                setManufactor("HONYWELL");
            } else if (result.contains("4710")) {
                setEngineName("SE4710");
                setManufactor("Zebra");
            } else if (result.contains("4750")) {
                setEngineName("SE4750");
                setManufactor("Zebra");
            } else if (result.contains("2100")) {
                setEngineName("SE2100");
                setManufactor("Zebra");
            } else if (result.contains("FrontCamera:ialengmipiraw")) {
                setEngineName("IA_400S");
                setManufactor("COASIA");
            } else {
                setEngineName(Barcode2DSHardwareInfo.UNKNOWN);
                setManufactor(Barcode2DSHardwareInfo.UNKNOWN);
            }
        }
        // The early returns in the MTK and SDK 28+ branches skip these two log lines.
        logDebug(TAG, "-----HardwareType 扫描头类型=" + engineName);
        logDebug(TAG, "-----HardwareType 扫描头厂家=" + manufactor);
    }

    /**
     * Returns true only when the model string is recognised, after setting the engine and
     * manufacturer. It returns false, leaving every field unchanged, when the file is missing or
     * empty or the text matches no group. Most groups need an exact match. The second family group
     * uses `contains`, and one entry ignores case.
     */
    public final boolean matchModelNumber() {
        boolean supported = true;
        String str = readQualcommModelNumber();
        logDebug(TAG, "getHardwareManufactor str=" + str);
        if (str == null) {
            return false;
        }
        if (str.equals("N6703") || str.equals("N6603")
                || str.equals("N5703") || str.equals("EX30")
                || str.equals("N6803") || str.equals("N6803FR") ||
                str.equals("N6803MR") || str.equals("N6803LR") || str.equals("N6803VE")) {
            if (str.equals("N6703")) {
                setEngineName("N6703");
            } else if (str.equals("N6603")) {
                setEngineName("N6603");
            } else if (str.equals("N5703")) {
                setEngineName("N5703");
            } else if (str.equals("EX30")) {
                setEngineName("EX30");
            } else if (str.equals("N6803")) {
                setEngineName("N6803");
            } else if (str.equals("N6803FR")) {
                setEngineName("N6803FR");
            } else if (str.equals("N6803MR")) {
                setEngineName("N6803MR");
            } else if (str.equals("N6803LR")) {
                setEngineName("N6803LR");
            } else if (str.equals("N6803VE")) {
                setEngineName("N6803VE");
            }
            setManufactor("HONYWELL");
        } else if (str.contains("SE4710") || str.contains("SE4750") || str.contains("SE4850")
                || str.contains("SE4720") || str.contains("SE2100") || str.contains("SE4770")
                || str.contains("SE5500") || str.contains("SE4100")) {
            // The checks run in the listed order, so a string naming two of these families takes
            // the earlier one as its engine name.
            if (str.contains("SE4710")) {
                setEngineName("SE4710");
            } else if (str.contains("SE4750")) {
                setEngineName("SE4750");
            } else if (str.contains("SE4850")) {
                setEngineName("SE4850");
            } else if (str.contains("SE4720")) {
                setEngineName("SE4720");
            } else if (str.contains("SE2100")) {
                setEngineName("SE2100");
            } else if (str.contains("SE4770")) {
                setEngineName("SE4770");
            } else if (str.contains("SE5500")) {
                setEngineName("SE5500");
            } else if (str.contains("SE4100")) {
                setEngineName("SE4100");
            }

            // The suffix is taken from the end of the whole string. For example, text ending in
            // "SR" sets extras to "SR". With no matching suffix, `engineExtras` keeps whatever it
            // held before.
            if (str.endsWith("DP")) {
                engineExtras = "DP";
            } else if (str.endsWith("SR")) {
                engineExtras = "SR";
            } else if (str.endsWith("MR")) {
                engineExtras = "MR";
            }
            setManufactor("Zebra");
        } else if (str.equals("ds7000p")) {
            setEngineName("ds7000p");
            setManufactor("IDATA");
        } else if (str.equals("ia100s")
                || "ia417s".equals(str)) {
            if ("ia417s".equals(str)) {
                setEngineName("ia417s");
            } else {
                setEngineName("ia100s");
            }
            setManufactor("COASIA");
        } else if (str.equals("e3200")) {
            setEngineName("e3200");
            setManufactor("MOBYDATA");
        } else if (str.equals("cm60_newland") || str.equals("cm47_newland")
                || str.equals("cm30_newland")) {
            // The engine name is the exact text read from the file, since only the listed values
            // reach this branch.
            setEngineName(str);
            setManufactor("NEWLAND");
        } else if (str.equalsIgnoreCase("cw9281")) {
            // The match ignores case, but the stored engine name keeps the case found in the file.
            setEngineName(str);
            setManufactor("CW");
        } else {
            supported = false;
        }
        return supported;
    }

    /**
     * Returns the first line of the proc camera-info file. It returns "" when the file is absent,
     * empty, or fails to read, because the exception is swallowed and `str` keeps its initial
     * value. The reader uses a buffer of 4096 chars.
     */
    public final String readCameraInfo() {
        boolean exists = new File("/proc/wtk_cameraInfo").exists();
        String str = "";
        if (exists) {
            FileInputStream f = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                f = new FileInputStream("/proc/wtk_cameraInfo");
                isr = new InputStreamReader(f);
                br = new BufferedReader(isr, 4096);
                String data = br.readLine();
                logDebug(TAG, "/proc/wtk_cameraInfo:" + data);
                if (data != null) {
                    str = data;
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (f != null) {
                        f.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return str;
    }

    /**
     * Public and mutable, so it can be pointed elsewhere before detection runs.
     * `readScannerIdFile` builds its `File` from this value on each call.
     */
    public String scannerIdPath = "/storage/sdcard0/.2DScannerId";

    /**
     * 读文件判断 2d 的读头类型
     */
    public final int readScannerIdFile() {
        // Each failure has its own negative code: -3 for a missing file and -2 for a read or parse
        // failure, so callers can tell them apart.
        File file = new File(scannerIdPath);
        if (!file.exists()) {
            return -3;
        }

        FileInputStream f = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        int flag = 0;
        try {
            f = new FileInputStream(file);
            isr = new InputStreamReader(f);
            br = new BufferedReader(isr);
            String data = br.readLine();
            // `parseInt` does not trim. An empty file, where `readLine` gives null, or text such
            // as " 2" or "abc" throws, and the catch turns that into -2. A plain "2" returns 2.
            flag = Integer.parseInt(data);
        } catch (Exception e) {
            e.printStackTrace();
            flag = -2;
        } finally {
            try {
                if (f != null) {
                    f.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }

        return flag;
    }

    /**
     * Tries subdev19 first and subdev18 when that is missing or empty. It returns the name it
     * read, or returns null after setting the default pair. The "enginectrl" test comes before the
     * "qcom,se" test, so a name holding both goes to the first.
     */
    public final String detectAndroid70Scanner() {
        logDebug(TAG, "ReadQualcommScanType70");
        String str = readFileLine("/sys/class/video4linux/v4l-subdev19/name");
        if (str == null || str.isEmpty()) {
            str = readFileLine("/sys/class/video4linux/v4l-subdev18/name");
        }
        logDebug(TAG, "android70 scantype str=" + str);
        if (str == null || str.isEmpty()) {
            setEngineName("SE4710");
            setManufactor("Zebra");
            return null;
        }
        if (str.contains("hsm_imager")) {
            if (str.contains("6-0018")) {
                setEngineName("N6603");
            } else if (str.contains("6-0048")) {
                setEngineName("HONYWELL_3601");
            } else {
                setEngineName("HONYWELL_3603");
            }
            setManufactor("HONYWELL");
        } else if (str.contains("qcom,enginectrl")) {
            setEngineName("IA_400S");
            setManufactor("COASIA");
        } else if (str.contains("qcom,se")) {
            setEngineName("SE4710");
            // Inside this branch the default engine is set first and then replaced when the name
            // also contains "2100".
            if (str.contains("2100")) {
                setEngineName("SE2100");
            }
            setManufactor("Zebra");
        } else {
            setEngineName("SE4710");
            setManufactor("Zebra");
        }
        return str;
    }

    public final String readAndroid90ScanType() {
        logDebug(TAG, "ReadQualcommScanType90");
        // v4l-subdev18 为空时改读 v4l-subdev17
        String str = readFileLine("/sys/class/video4linux/v4l-subdev18/name");
        // The result is null when the fallback file is missing or empty, and `detectHardware` then
        // applies the default pair.
        if (str == null || str.isEmpty()) {
            str = readFileLine("/sys/class/video4linux/v4l-subdev17/name");
        }
        return str;
    }

    public final String readMtkScanType() {
        logDebug(TAG, "ReadMTkScanManufactor130");
        return readFileLine("/proc/wtk_cameraInfo");
    }

    public final String readQualcommModelNumber() {
        logDebug(TAG, "ReadQualcommScanType90");
        return readFileLine("/sys/class/misc/sdl_control/model_number");
    }

    /**
     * Returns null when the path does not exist, and also when the file is empty, because
     * `readLine` gives null. It returns "" only when opening or reading throws, since `str` then
     * keeps its initial value. Callers must check for both null and empty text.
     */
    public final String readFileLine(String path) {
        File file = new File(path);
        String str = "";
        if (!file.exists()) {
            logDebug(TAG, "ReadQualcommScanType ==> 找不到路径:" + path);
            return null;
        }
        FileInputStream f = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            f = new FileInputStream(file);
            isr = new InputStreamReader(f);
            br = new BufferedReader(isr);
            String data = br.readLine();
            str = data;
            logDebug(TAG, "ReadFile " + path + "==> data=" + data);
        } catch (Exception e) {
            logDebug(TAG, "ReadFile " + path + "==>ex=" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (f != null) {
                    f.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * Static, so the public read methods can log under any tag. Every message goes out at debug
     * level.
     */
    public static void logDebug(String TAG, String content) {
        Log.d(TAG, content);
    }

    private void setManufactor(String manufactor) {
        this.manufactor = manufactor;
    }


    private void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    private boolean isLegacyPlatform() {
        return false;
    }

    /**
     * Exactly SDK 28. Together with the next two checks, `detectHardware` covers every SDK from 28
     * up.
     */
    private boolean isAndroid9() {
        return android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P;
    }

    /**
     * Exactly SDK 29. Levels 28 and 30+ are handled by the neighbouring checks.
     */
    private boolean isAndroid10() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
    }

    /**
     * Does not start detection itself, so it returns "" unless `getEngineName` or `getManufactor`
     * has already run detection through `matchModelNumber`.
     */
    @Override
    public String getEngineExtrasInfo() {
        return engineExtras;
    }


    /**
     * True for SDK 30 and every later level. Unlike the two exact-level checks, this one is
     * open-ended.
     */
    public final boolean isAndroid11OrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return false;
    }
}
