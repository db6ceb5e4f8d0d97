/*
 * Wraps the native DeviceAPI singleton: each operation checks and converts its arguments, makes
 * one driver call and passes the result code through ok(). The mode setters record inventoryMode,
 * TidLength, exEpcWords and inventoryModeEntity only after the module accepts them. parseTag and
 * splitMemory read those fields, with needPhase and needFrequency from the latest inventory call,
 * to cut replies apart, so the mode must be set before tags are read. startInventoryTag may start
 * a thread that polls the module's buffer for callbacks until stopInventory or free. Location runs
 * are filtered inventories, and a battery receiver can stop them.
 */
package com.rscja.team.qcom.deviceapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.FilterEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.InventoryParameter;
import com.rscja.deviceapi.entity.LowBatteryEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;
import com.rscja.deviceapi.exception.ConfigurationException;
import com.rscja.deviceapi.exception.LowBatteryException;
import com.rscja.deviceapi.interfaces.ConnectionStatus;
import com.rscja.deviceapi.interfaces.ConnectionStatusCallback;
import com.rscja.deviceapi.interfaces.IHandheldRFID;
import com.rscja.deviceapi.interfaces.ISingleAntenna;
import com.rscja.deviceapi.interfaces.ITagLocate;
import com.rscja.deviceapi.interfaces.IUHF;
import com.rscja.deviceapi.interfaces.IUHFInventoryCallback;
import com.rscja.deviceapi.interfaces.IUHFLocationCallback;
import com.rscja.deviceapi.interfaces.IUHFOfAndroidUart;
import com.rscja.deviceapi.interfaces.IUHFRadarLocationCallback;
import com.rscja.deviceapi.interfaces.OnLowBatteryListener;
import com.rscja.team.qcom.utility.LogUtility_qcom;
import com.rscja.utility.StringUtility;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The UHF reader on the handheld's UART, over the native driver (DeviceAPI). Arguments are checked
 * and converted here; a call the module refuses returns false or null and leaves its code for
 * getErrCode(). Tags come in the module's reply layout: status, mode code, PC+EPC length, PC, EPC,
 * length of the memory read with the tag, that memory, RSSI (2 bytes), antenna (2 bytes, little
 * endian), then the phase (2 bytes) and frequency (3 bytes, kHz) when they were asked for.
 */
public class RFIDWithUHFUART_qcom implements IUHFOfAndroidUart, ISingleAntenna, IHandheldRFID {
    private static final String TAG = StringUtility.tagPrefix + "UHFUART";
    /** Inventory modes with the EPC area first (see the ...ModeEx setters); codes the module echoes. */
    private static final int MODE_EX_TID = 0x20;
    private static final int MODE_EX_RESERVED = 0x21;
    /**
     * Created by the first getInstance(); the public constructor can still make separate
     * instances, each with its own mode and inventory state.
     */
    private static RFIDWithUHFUART_qcom single;

    /** The InventoryModeEntity.MODE_ code last set. */
    protected int inventoryMode = InventoryModeEntity.MODE_EPC;
    /** TID words at the head of the memory read with each tag. */
    protected int TidLength = 6;
    /**
     * Set only by setModeEx after the module accepts it; splitMemory cuts exEpcWords * 4 hex
     * digits off the front of the memory in the two Ex modes.
     */
    private int exEpcWords;
    /**
     * Returned by getEPCAndTIDUserMode and replaced only when a mode setter succeeds.
     */
    private InventoryModeEntity inventoryModeEntity = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC).build();
    /**
     * init opens this path, and the connection callback receives it with every status change.
     */
    private String uart = "/dev/ttyS1";
    /**
     * Once true it stays true, so neither init's failure path nor free() powers the module off.
     */
    private boolean powerOnBySystem;
    /**
     * Only failures write it, so a later successful call leaves the previous code in place.
     */
    private int errCode;
    private ConnectionStatusCallback<Object> connectionStatusCallback;

    /**
     * Volatile because the delivery thread reads it in its loop while other threads clear it.
     */
    private volatile boolean inventorying;
    /**
     * Each is 0 or 1 and sizes the tail of every reply in parseTag; readTagFromBuffer parses with
     * whatever the last inventory call set.
     */
    private int needPhase, needFrequency;
    private IUHFInventoryCallback inventoryCallback;
    /**
     * Cleared from the caller's thread on stop, while the delivery thread works with the copies it
     * was started with.
     */
    private volatile IUHFLocationCallback locationCallback;
    private volatile IUHFRadarLocationCallback radarLocationCallback;
    /** The radar's readTime: the pause, in ms, between polls of an empty buffer while it runs. */
    private int radarReadTime;
    /**
     * A token for the current run: a delivery thread keeps going only while it is this thread, so
     * setting null or a new thread retires the old one without interrupting it.
     */
    private volatile Thread deliveryThread;
    /**
     * Kept with the context it was registered on, so a later setOnLowBatteryListener can
     * unregister it from that same context.
     */
    private BroadcastReceiver batteryReceiver;
    private Context batteryContext;

    public RFIDWithUHFUART_qcom() throws ConfigurationException {
    }

    /**
     * Synchronized so two first calls from different threads cannot create two instances.
     */
    public static synchronized RFIDWithUHFUART_qcom getInstance() throws ConfigurationException {
        if (single == null) {
            single = new RFIDWithUHFUART_qcom();
        }
        return single;
    }

    /**
     * Every driver call goes through here, so a subclass can supply another DeviceAPI by
     * overriding it.
     */
    protected DeviceAPI getDeviceAPI() {
        return DeviceAPI.getInstance();
    }

    /**
     * Zero means success; any other code, including a char status widened to int, is stored for
     * getErrCode() and logged before false is returned.
     */
    private boolean ok(int err, String method) {
        if (err == 0) return true;
        errCode = err;
        LogUtility_qcom.myLogErr(TAG, method + " err :" + err);
        return false;
    }

    /** A password of 8 hex digits as 4 chars, or null. */
    private static char[] password(String hex) {
        // Any other length yields null, and callers then return before any driver call is made.
        return hex != null && hex.length() == 8 ? StringUtility.hexString2Chars(hex) : null;
    }

    /** Hex data of exactly cnt words, or null. */
    private static char[] words(String hex, int cnt) {
        // Each word takes 4 hex digits, so cnt 2 needs exactly 8 digits; a zero or negative cnt
        // yields null.
        return hex != null && cnt > 0 && hex.length() == cnt * 4 ? StringUtility.hexString2Chars(hex) : null;
    }

    /** Filter data holding at least len bits; "00" when len is 0. Null when it doesn't. */
    private static char[] filterData(int len, String hex) {
        // A zero length ignores hex entirely and sends a single zero char, which is what the "00"
        // defaults of the short overloads rely on.
        if (len == 0) return new char[1];
        char[] data = StringUtility.hexString2Chars(hex);
        // len counts bits: len 12 with "ABCD" gives 2 chars, and 16 bits cover 12; a negative len
        // yields null.
        return len > 0 && data != null && data.length * 8 >= len ? data : null;
    }

    private void setConnectionStatus(ConnectionStatus status) {
        if (connectionStatusCallback != null) {
            connectionStatusCallback.getStatus(status, uart);
        }
    }

    // ---- connection ----

    @Override
    public void setUart(String uart) {
        // Takes effect at the next init that actually opens the port.
        this.uart = uart;
    }

    @Override
    public synchronized boolean init(Context context) {
        // An already open module returns true without reopening it, even when setUart changed the
        // path meanwhile.
        if (getConnectStatus() == ConnectionStatus.CONNECTED) return true;
        setConnectionStatus(ConnectionStatus.CONNECTING);
        // The module is powered before the open and powered off again on failure unless the system
        // owns its power.
        getDeviceAPI().UHFPowerOn();
        if (!ok(getDeviceAPI().UHFOpen(uart), "init")) {
            if (!powerOnBySystem) getDeviceAPI().UHFPowerOff();
            setConnectionStatus(ConnectionStatus.DISCONNECTED);
            return false;
        }
        setConnectionStatus(ConnectionStatus.CONNECTED);
        return true;
    }

    @Override
    public synchronized boolean free() {
        // The run flags are cleared before closing, so a running delivery thread leaves its loop;
        // the driver is not sent UHFStopGet here.
        inventorying = false;
        deliveryThread = null;
        locationCallback = null;
        radarLocationCallback = null;
        boolean closed = ok(getDeviceAPI().UHFClose(), "free");
        // Power-off and the DISCONNECTED report happen even when closing failed, and the returned
        // value reflects only the close.
        if (!powerOnBySystem) getDeviceAPI().UHFPowerOff();
        setConnectionStatus(ConnectionStatus.DISCONNECTED);
        return closed;
    }

    @Override
    public boolean isPowerOn() {
        return getDeviceAPI().UHFIsPowerOn();
    }

    /** The system keeps the module powered from now on: free() leaves it on. */
    @Override
    public void setPowerOnBySystem(Context context) {
        powerOnBySystem = true;
        getDeviceAPI().UHFPowerOn();
    }

    @Override
    public ConnectionStatus getConnectStatus() {
        // Asks the driver each time; CONNECTING is only ever reported through the callback.
        return getDeviceAPI().UHFIsOpen() ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
    }

    @Override
    public void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback) {
        this.connectionStatusCallback = connectionStatusCallback;
    }

    public void setDebug(boolean debug) {
        LogUtility_qcom.setDebug(debug);
    }

    // ---- inventory ----

    @Override
    public void setInventoryCallback(IUHFInventoryCallback inventoryCallback) {
        // startInventoryTag reads this when deciding whether to start the delivery thread, and
        // deliverTags rereads it for every tag, so a change during a run applies from the next
        // tag.
        this.inventoryCallback = inventoryCallback;
    }

    /** Sets needPhase and needFrequency as the parameter's result data asks; both off without one. */
    private void askForPhaseAndFrequency(InventoryParameter inventoryParameter) {
        // A null parameter, or one without result data, turns both off.
        InventoryParameter.ResultData resultData = inventoryParameter == null ? null : inventoryParameter.getResultData();
        needPhase = resultData != null && resultData.isNeedPhase() ? 1 : 0;
        needFrequency = resultData != null && resultData.isNeedFrequencyPoint() ? 1 : 0;
    }

    @Override
    public UHFTAGInfo inventorySingleTag() {
        return inventorySingleTag(null);
    }

    public UHFTAGInfo inventorySingleTag(InventoryParameter inventoryParameter) {
        askForPhaseAndFrequency(inventoryParameter);
        char[] reply = getDeviceAPI().UHFInventorySingle(needPhase, needFrequency);
        // The reply's first char is the status; any nonzero value is kept as the error code.
        if (!ok(reply[0], "inventorySingleTag")) return null;
        return parseTag(reply);
    }

    @Override
    public boolean startInventoryTag() {
        return startInventoryTag(null);
    }

    /** Tags stay in the module's buffer for readTagFromBuffer() unless a callback is set. */
    public boolean startInventoryTag(InventoryParameter inventoryParameter) {
        // A second start during a run is refused without touching the module.
        if (inventorying) return false;
        askForPhaseAndFrequency(inventoryParameter);
        // The unique flag comes from the parameter and defaults to 0 when none is given.
        int unique = inventoryParameter != null && inventoryParameter.isTagUnique() ? 1 : 0;
        if (!ok(getDeviceAPI().UHFInventory(unique, needPhase, needFrequency), "startInventoryTag")) return false;
        // Set before the thread starts, so its loop condition already holds on the first check.
        inventorying = true;
        // Without any callback no thread runs, and tags wait in the module for
        // readTagFromBuffer().
        if (inventoryCallback != null || locationCallback != null || radarLocationCallback != null) {
            // Copies pin this run to the location callbacks present at its start; stop and free
            // clear the fields, and those copies keep being used until the loop ends.
            IUHFLocationCallback location = locationCallback;
            IUHFRadarLocationCallback radar = radarLocationCallback;
            // A radar run polls an empty buffer every radarReadTime ms; every other run uses 10
            // ms.
            int pause = radar != null ? radarReadTime : 10;
            deliveryThread = new Thread(() -> deliverTags(location, radar, pause), "UHFInventory");
            deliveryThread.start();
        }
        return true;
    }

    @Override
    public boolean stopInventory() {
        // The location callbacks are cleared even when no run is active.
        locationCallback = null;
        radarLocationCallback = null;
        // With no run there is nothing to stop, so true comes back without a driver call.
        if (!inventorying) return true;
        inventorying = false;
        // The delivery thread is not joined; it leaves after its current read or pause.
        deliveryThread = null;
        return ok(getDeviceAPI().UHFStopGet(), "stopInventory");
    }

    @Override
    public boolean isInventorying() {
        return inventorying;
    }

    @Override
    public UHFTAGInfo readTagFromBuffer() {
        // The 512-byte buffer holds one reply; a zero or negative length means nothing was
        // waiting.
        byte[] buffer = new byte[512];
        int len = getDeviceAPI().UHFGetReceived_EX2(buffer);
        if (len <= 0) return null;
        return parseTag(StringUtility.bytesTochars(buffer, len));
    }

    /** Hands each tag of this inventory run to the location or inventory callback. */
    private void deliverTags(IUHFLocationCallback location, IUHFRadarLocationCallback radar, int pause) {
        // Stops when the run ends or when another run has replaced this thread; an interrupt
        // during the pause also ends it.
        while (inventorying && deliveryThread == Thread.currentThread()) {
            UHFTAGInfo tag = readTagFromBuffer();
            if (tag == null) {
                try {
                    Thread.sleep(pause);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            // A tag read as the run stops goes to no callback.
            if (!inventorying || deliveryThread != Thread.currentThread()) return;
            // Reread for each tag; the location copies are checked first, then the radar copy, so
            // an inventory callback receives tags only in plain runs.
            IUHFInventoryCallback callback = inventoryCallback;
            if (location != null) {
                location.getLocationValue(locationValue(tag));
            } else if (radar != null) {
                radar.getLocationValue(tag, locationValue(tag));
            } else if (callback != null) {
                callback.callback(tag);
            }
        }
    }

    /** One tag in the module's reply layout (see the class comment), or null when it is cut short. */
    protected UHFTAGInfo parseTag(char[] data) {
        // A nonzero status, or a reply too short to hold the PC+EPC length, yields null.
        if (data == null || data.length < 3 || data[0] != 0) return null;
        int epcLen = data[2];
        // Worked example: data[2] = 14 gives the PC at 3..4, a 12-byte EPC at 5..16, the memory
        // length in data[17] and the memory from 18 on.
        int extraStart = epcLen + 4;
        // Below 2 there is no room for the PC.
        if (epcLen < 2 || extraStart > data.length) return null;
        int rssiStart = extraStart + data[epcLen + 3];
        // With a 12-byte memory, rssiStart is 30 and end is 34 without phase or frequency, 39 with
        // both.
        int end = rssiStart + 4 + needPhase * 2 + needFrequency * 3;
        if (end > data.length) return null;
        UHFTAGInfo info = new UHFTAGInfo();
        info.setPc(StringUtility.chars2HexString(Arrays.copyOfRange(data, 3, 5), 2));
        char[] epc = Arrays.copyOfRange(data, 5, epcLen + 3);
        info.setEPC(StringUtility.chars2HexString(epc, epc.length));
        char[] extra = Arrays.copyOfRange(data, extraStart, rssiStart);
        splitMemory(info, data[1], StringUtility.chars2HexString(extra, extra.length));
        // Raw 0xFD12 = 64786 gives (65535 - 64786) / 10 = 74.9, shown as "-74.90"; raw 0xFFFF
        // gives 0 and so "N/A".
        float rssi = (65535 - (data[rssiStart] << 8 | data[rssiStart + 1])) / 10.0f;
        info.setRssi(rssi >= 200 || rssi <= 0 ? "N/A" : "-" + new DecimalFormat("##0.00").format(rssi));
        // The antenna's low byte comes first: bytes 01 00 give antenna 1.
        info.setAnt("" + (data[rssiStart + 3] << 8 | data[rssiStart + 2]));
        int next = rssiStart + 4;
        if (needPhase == 1) {
            info.setPhase(data[next] << 8 | data[next + 1]);
            next += 2;
        }
        if (needFrequency == 1) {
            // Bytes 0E 0A 3D give 920125 kHz, stored as 920.125 MHz.
            info.setFrequencyPoint((data[next] << 16 | data[next + 1] << 8 | data[next + 2]) / 1000.0f);
        }
        return info;
    }

    /** Splits the memory read with a tag by the mode code the module reported. */
    private void splitMemory(UHFTAGInfo info, int mode, String hex) {
        // With no memory read alongside the tag, its TID, user and reserved fields stay unset.
        if (hex.isEmpty()) return;
        // TidLength 6 means 24 hex digits: 36 digits split into a 24-digit TID and 12 of user, and
        // a memory shorter than 24 digits goes wholly to the TID.
        int tidEnd = Math.min(hex.length(), TidLength * 4);
        if (mode == InventoryModeEntity.MODE_EPC_TID || mode == InventoryModeEntity.MODE_EPC_MEMORY_BANK_TID) {
            // These modes put the whole memory in TID, whatever TidLength says.
            info.setTid(hex);
        } else if (mode == InventoryModeEntity.MODE_EPC_TID_USER || mode == InventoryModeEntity.MODE_LED_TAG
                || mode == InventoryModeEntity.MODE_TEMPERATURE_TAG) {
            info.setTid(hex.substring(0, tidEnd));
            info.setUser(hex.substring(tidEnd));
        } else if (mode == InventoryModeEntity.MODE_EPC_TID_RESERVED) {
            info.setTid(hex.substring(0, tidEnd));
            info.setReserved(hex.substring(tidEnd));
        } else if (mode == InventoryModeEntity.MODE_EPC_RESERVED) {
            info.setReserved(hex);
        } else if (mode == InventoryModeEntity.MODE_EPC_MEMORY_BANK_EPC) {
            info.setExtraData(info.EXTRADATA_EPCAREA, hex);
        } else if (mode == InventoryModeEntity.MODE_EPC_TID_M775AUTHENTICATION && hex.length() == 44) {
            // the tag's M775 answer: shortened TID (8 bytes), response (8 bytes), the message (6 bytes)
            UHFTAGInfo.M775AuthenticationInfo m775 = new UHFTAGInfo.M775AuthenticationInfo();
            // Only a reply of exactly 44 hex digits (22 bytes) gets here; one of any other length
            // falls to the last branch and lands whole in user.
            m775.setShortenedTidHex(hex.substring(0, 16));
            m775.setResponseHex(hex.substring(16, 32));
            m775.setMessageHex(hex.substring(32));
            info.setM775AuthenticationInfo(m775);
            info.setUser(hex);
        } else if (mode == MODE_EX_TID || mode == MODE_EX_RESERVED) {
            // Example: exEpcWords 2 and TidLength 4 split 32 digits into EPC 0..8, the middle bank
            // 8..24 and user 24..32; short data just leaves later parts empty.
            int epcEnd = Math.min(hex.length(), exEpcWords * 4);
            int middleEnd = Math.min(hex.length(), epcEnd + TidLength * 4);
            info.setExtraData(info.EXTRADATA_EPCAREA, hex.substring(0, epcEnd));
            if (mode == MODE_EX_TID) info.setTid(hex.substring(epcEnd, middleEnd));
            else info.setReserved(hex.substring(epcEnd, middleEnd));
            info.setUser(hex.substring(middleEnd));
        } else {
            // Every other code, including the user-bank mode, puts the whole memory in user.
            info.setUser(hex);
        }
    }

    // ---- inventory modes ----

    private boolean setMode(int mode, int err, int tidWords, String method) {
        return setMode(new InventoryModeEntity.Builder().setMode(mode).build(), err, tidWords, method);
    }

    /**
     * err comes from a driver call already made; on failure nothing changes, so the parse fields
     * stay with the last mode the module accepted.
     */
    private boolean setMode(InventoryModeEntity entity, int err, int tidWords, String method) {
        if (!ok(err, method)) return false;
        inventoryMode = entity.getMode();
        TidLength = tidWords;
        inventoryModeEntity = entity;
        return true;
    }

    @Override
    public boolean setEPCMode() {
        // Mode code 0 with no ranges; TidLength keeps its value.
        return setMode(InventoryModeEntity.MODE_EPC, getDeviceAPI().UHFSetEPCUserMode((char) 0, 0, 0, 0, 0), TidLength, "setEPCMode");
    }

    @Override
    public boolean setEPCAndTIDMode() {
        // Mode code 1; the reply's memory is 6 TID words.
        return setMode(InventoryModeEntity.MODE_EPC_TID, getDeviceAPI().UHFSetEPCUserMode((char) 1, 0, 0, 0, 0), 6, "setEPCAndTIDMode");
    }

    @Override
    public boolean setEPCAndTIDUserMode(int userPtr, int userCnt) {
        // A negative user offset or a zero or negative count is refused before the driver is
        // called.
        if (userPtr < 0 || userCnt <= 0) return false;
        InventoryModeEntity entity = new InventoryModeEntity.Builder().setMode(InventoryModeEntity.MODE_EPC_TID_USER)
                .setUserOffset(userPtr).setUserLength(userCnt).build();
        return setMode(entity, getDeviceAPI().UHFSetEPCUserMode((char) 2, userPtr, userCnt, 0, 0), 6, "setEPCAndTIDUserMode");
    }

    /** Any mode of InventoryModeEntity; the ranges of the banks it names come from the entity. */
    @Override
    public boolean setEPCAndTIDUserMode(InventoryModeEntity entity) {
        if (entity == null) return false;
        int pwd = 0;
        if (entity.getHexAccessPassword() != null) {
            char[] p = password(entity.getHexAccessPassword());
            if (p == null) return false;
            // The 4 password chars are packed big endian: "12345678" becomes 0x12345678.
            pwd = p[0] << 24 | p[1] << 16 | p[2] << 8 | p[3];
        }
        int mode = entity.getMode();
        // The TID count falls back to 6 words when the entity gives none.
        int tidWords = entity.getTidLength() > 0 ? entity.getTidLength() : 6;
        // Each range is a triple of bank, word offset and word count, with bank 0 reserved, 1 EPC,
        // 2 TID and 3 user, as the modes below use them.
        int[] tid = {2, entity.getTidOffset(), tidWords};
        int[] user = {3, entity.getUserOffset(), entity.getUserLength()};
        int[] reserved = {0, entity.getReservedOffset(), entity.getReservedLength()};
        // Modes not listed here leave ranges null and go through UHFSetEPCUserMode, with the mode
        // number as its code and the entity's user range.
        int[] ranges = null;
        if (mode == InventoryModeEntity.MODE_EPC) ranges = new int[0];
        else if (mode == InventoryModeEntity.MODE_EPC_TID) ranges = tid;
        else if (mode == InventoryModeEntity.MODE_EPC_TID_USER) ranges = concat(tid, user);
        else if (mode == InventoryModeEntity.MODE_EPC_TID_RESERVED) ranges = concat(tid, reserved);
        else if (mode == InventoryModeEntity.MODE_EPC_RESERVED) ranges = reserved;
        else if (mode == InventoryModeEntity.MODE_EPC_MEMORY_BANK_EPC) ranges = new int[]{1, entity.getEpcOffset(), entity.getEpcLength()};
        else if (mode == InventoryModeEntity.MODE_EPC_MEMORY_BANK_TID) ranges = new int[]{2, entity.getTidOffset(), entity.getTidLength()};
        else if (mode == InventoryModeEntity.MODE_EPC_MEMORY_BANK_USER) ranges = user;
        int err = ranges != null ? getDeviceAPI().UHFSetInventoryModeEx(mode, pwd, ranges)
                : getDeviceAPI().UHFSetEPCUserMode((char) mode, entity.getUserOffset(), entity.getUserLength(), 0, 0);
        // Only the ranges path updates TidLength; the UHFSetEPCUserMode path keeps the previous
        // value.
        return setMode(entity, err, ranges != null ? tidWords : TidLength, "setEPCAndTIDUserMode");
    }

    private static int[] concat(int[] a, int[] b) {
        // Example: {2, 0, 6} and {3, 0, 4} give {2, 0, 6, 3, 0, 4}.
        int[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    @Override
    public InventoryModeEntity getEPCAndTIDUserMode() {
        return inventoryModeEntity;
    }

    /** Each tag comes with epcWordCount EPC-bank words, tidWordCount TID words and userWordCount user words. */
    public boolean setEPCAndTIDUserModeEx(int userWordPtr, int userWordCount, int epcWordPtr, int epcWordCount, int tidWordCount) {
        return setModeEx(MODE_EX_TID, 2, userWordPtr, userWordCount, epcWordPtr, epcWordCount, tidWordCount);
    }

    /** Each tag comes with epcWordCount EPC-bank words, reservedWordCount reserved words and userWordCount user words. */
    public boolean setEPCAndUserReservedModeEx(int userWordPtr, int userWordCount, int epcWordPtr, int epcWordCount, int reservedWordCount) {
        return setModeEx(MODE_EX_RESERVED, 0, userWordPtr, userWordCount, epcWordPtr, epcWordCount, reservedWordCount);
    }

    private boolean setModeEx(int mode, int middleBank, int userPtr, int userCnt, int epcPtr, int epcCnt, int middleCnt) {
        // Zero counts are allowed, and only negative values are refused.
        if (userPtr < 0 || userCnt < 0 || epcPtr < 0 || epcCnt < 0 || middleCnt < 0) return false;
        // Three triples in reply order: EPC from epcPtr, the middle bank from word 0, then user
        // from userPtr.
        int[] ranges = {1, epcPtr, epcCnt, middleBank, 0, middleCnt, 3, userPtr, userCnt};
        // TidLength takes middleCnt, so splitMemory cuts the middle part to that many words
        // whatever the bank.
        if (!setMode(mode, getDeviceAPI().UHFSetInventoryModeEx(mode, 0, ranges), middleCnt, "setModeEx")) return false;
        exEpcWords = epcCnt;
        return true;
    }

    /** Sets the power, switches to temperature tags (4 TID words and 3 user words) and starts the inventory. */
    public boolean UHFInventoryTempTag(int power) {
        if (!setPower(power)) return false;
        // Code 15 with user offset 0 and count 3; a failure here leaves the new power set.
        if (!setMode(InventoryModeEntity.MODE_TEMPERATURE_TAG, getDeviceAPI().UHFSetEPCUserMode((char) 15, 0, 3, 0, 0), 4, "UHFInventoryTempTag")) {
            return false;
        }
        return startInventoryTag();
    }

    @Override
    public boolean setFastID(boolean enable) {
        return ok(getDeviceAPI().UHFSetFastID(enable ? 1 : 0), "setFastID");
    }

    public int getFastId() {
        return getDeviceAPI().UHFGetFastID();
    }

    @Override
    public boolean setTagFocus(boolean enable) {
        return ok(getDeviceAPI().UHFSetTagFocus(enable ? 1 : 0), "setTagFocus");
    }

    public int getTagFocus() {
        return getDeviceAPI().UHFGetTagFocus();
    }

    @Override
    public boolean setFastInventoryMode(FastInventoryEntity entity) {
        // A null entity returns false without a driver call.
        return entity != null && ok(getDeviceAPI().UHFSetFastInventory(entity.getMode()), "setFastInventoryMode");
    }

    @Override
    public FastInventoryEntity getFastInventoryMode() {
        int mode = getDeviceAPI().UHFGetFastInventory();
        // A negative value means the read failed.
        if (mode < 0) return null;
        FastInventoryEntity entity = new FastInventoryEntity();
        entity.setMode(mode);
        return entity;
    }

    // ---- select filter ----

    @Override
    public boolean setFilter(int bank, int ptr, int len, String data) {
        // One filter occupies slot 0 of the list form.
        return setFilter(Arrays.asList(new FilterEntity(bank, ptr, len, data)));
    }

    /** Tags must pass every filter of the list; an empty list clears them. */
    public boolean setFilter(List<FilterEntity> filterList) {
        if (filterList == null) return false;
        // Clearing means a zero-length filter on the EPC bank in slot 0.
        if (filterList.isEmpty()) return ok(getDeviceAPI().UHFSetFilter(0, 1, 0, 0, new char[1]), "setFilter");
        // The list index is the filter slot; a failure stops the loop and leaves the earlier slots
        // set.
        for (int i = 0; i < filterList.size(); i++) {
            FilterEntity filter = filterList.get(i);
            char[] data = filterData(filter.getLen(), filter.getData());
            if (data == null || !ok(getDeviceAPI().UHFSetFilter(i, filter.getBank(), filter.getPtr(), filter.getLen(), data), "setFilter")) {
                return false;
            }
        }
        return true;
    }

    // ---- tag memory ----

    @Override
    public String readData(String accessPwd, int bank, int ptr, int cnt) {
        // Bank 1, pointer 0, length 0 and "00" amount to no filter.
        return readData(accessPwd, 1, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public String readData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        if (pwd == null || filter == null || cnt <= 0) return null;
        // Two chars per word: cnt 6 reads 12 chars and returns 24 hex digits.
        char[] out = new char[cnt * 2];
        if (!ok(getDeviceAPI().UHFReadData(pwd, filterBank, filterPtr, filterLen, filter, bank, ptr, cnt, out), "readData")) return null;
        return StringUtility.chars2HexString(out, out.length);
    }

    @Override
    public boolean writeData(String accessPwd, int bank, int ptr, int cnt, String data) {
        return writeData(accessPwd, 1, 0, 0, "00", bank, ptr, cnt, data);
    }

    @Override
    public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String data) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        char[] words = words(data, cnt);
        if (pwd == null || filter == null || words == null) return false;
        return ok(getDeviceAPI().UHFWriteData(pwd, filterBank, filterPtr, filterLen, filter, bank, ptr, cnt, words), "writeData");
    }

    @Override
    public boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt, String data) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        char[] words = words(data, cnt);
        if (pwd == null || filter == null || words == null) return false;
        // Argument checks match writeData; only the driver call differs.
        return ok(getDeviceAPI().UHFBlockWriteData(pwd, filterBank, filterPtr, filterLen, filter, bank, ptr, cnt, words), "blockWriteData");
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, String epc) {
        return writeDataToEpc(accessPwd, 1, 0, 0, "00", epc);
    }

    /** Writes the PC (with the new EPC length) and the EPC from word 1 of the EPC bank. */
    @Override
    public boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String epc) {
        // The EPC must be whole words of 4 hex digits.
        if (epc == null || epc.isEmpty() || epc.length() % 4 != 0) return false;
        // The PC's top five bits carry the EPC length in words: 24 digits are 6 words, 6 << 11 =
        // 0x3000, so "3000" plus the EPC is written as 7 words from word 1.
        String pcAndEpc = String.format("%04X", (epc.length() / 4) << 11) + epc;
        return writeData(accessPwd, filterBank, filterPtr, filterLen, filterData, 1, 1, pcAndEpc.length() / 4, pcAndEpc);
    }

    @Override
    public boolean eraseData(String accessPwd, int bank, int ptr, int cnt) {
        return eraseData(accessPwd, 1, 0, 0, "00", bank, ptr, cnt);
    }

    @Override
    public boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int cnt) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        if (pwd == null || filter == null || cnt <= 0) return false;
        return ok(getDeviceAPI().UHFEraseData(pwd, filterBank, filterPtr, filterLen, filter, bank, ptr, cnt), "eraseData");
    }

    // ---- lock, kill, permalock ----

    @Override
    public String generateLockCode(ArrayList<Integer> lockBankList, int lockMode) {
        // The lock code comes from the interface's static helper.
        return IUHF.lockCodeOf(lockBankList, lockMode);
    }

    @Override
    public boolean lockMem(String accessPwd, String lockCode) {
        return lockMem(accessPwd, 1, 0, 0, "00", lockCode);
    }

    @Override
    public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        // The lock code must be 6 hex digits, that is 3 bytes.
        char[] code = lockCode != null && lockCode.length() == 6 ? StringUtility.hexString2Chars(lockCode) : null;
        if (pwd == null || filter == null || code == null) return false;
        return ok(getDeviceAPI().UHFLockMem(pwd, filterBank, filterPtr, filterLen, filter, code), "lockMem");
    }

    @Override
    public boolean killTag(String killPwd) {
        return killTag(killPwd, 1, 0, 0, "00");
    }

    @Override
    public boolean killTag(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData) {
        char[] pwd = password(killPwd);
        char[] filter = filterData(filterLen, filterData);
        if (pwd == null || filter == null) return false;
        return ok(getDeviceAPI().UHFKillTag(pwd, filterBank, filterPtr, filterLen, filter), "killTag");
    }

    /** readLock 1 permalocks the blocks set in mask; readLock 0 fills mask with the permalocked blocks. */
    @Override
    public boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int blockPtr, int blockRange, int readLock, byte[] mask) {
        char[] pwd = password(accessPwd);
        char[] filter = filterData(filterLen, filterData);
        // readLock must be 0 or 1; when it is 0, the driver writes into the caller's mask array.
        if (pwd == null || filter == null || mask == null || (readLock != 0 && readLock != 1)) return false;
        return ok(getDeviceAPI().UHFBlockPermalock(pwd, filterBank, filterPtr, filterLen, filter, readLock, bank, blockPtr, blockRange, mask), "uhfBlockPermalock");
    }

    // ---- NXP UCODE ----

    private static FilterEntity orNoFilter(FilterEntity filter) {
        // A null filter means a zero-length filter on the EPC bank.
        return filter != null ? filter : new FilterEntity(1, 0, 0, "00");
    }

    public boolean setProtectedModeAndShortRangeMode(String accessPwd, FilterEntity filter, boolean protectedMode, boolean shortRangeMode) {
        FilterEntity f = orNoFilter(filter);
        char[] pwd = password(accessPwd);
        char[] data = filterData(f.getLen(), f.getData());
        if (pwd == null || data == null) return false;
        return ok(getDeviceAPI().UHFSetProtectedMode(pwd, f.getBank(), f.getPtr(), f.getLen(), data, protectedMode ? 1 : 0, shortRangeMode ? 1 : 0), "setProtectedModeAndShortRangeMode");
    }

    /** True when the bits (bank, bit address, bit count) are written with margin and hold the mask. */
    public boolean marginRead(String accessPwd, FilterEntity filter, int bank, int bitPtr, int bitLen, String mask) {
        FilterEntity f = orNoFilter(filter);
        char[] pwd = password(accessPwd);
        char[] data = filterData(f.getLen(), f.getData());
        // The mask goes through the same bit check as filter data, so bitLen 16 needs at least 4
        // hex digits.
        char[] maskData = filterData(bitLen, mask);
        if (pwd == null || data == null || maskData == null) return false;
        return ok(getDeviceAPI().UHFMarginRead(pwd, f.getBank(), f.getPtr(), f.getLen(), data, bank, bitPtr, bitLen, maskData), "marginRead");
    }

    /** The tag's answer (hex) to the first challengeLength bytes of the challenge, or null. */
    public String authenticateNxpUcodeDna(String accessPwd, FilterEntity filter, byte challengeLength, String challenge) {
        FilterEntity f = orNoFilter(filter);
        char[] pwd = password(accessPwd);
        char[] data = filterData(f.getLen(), f.getData());
        char[] message = filterData(challengeLength * 8, challenge);
        // A challenge length outside 1..16 bytes is refused; the challenge must hold at least that
        // many bytes, and only those are sent.
        if (pwd == null || data == null || message == null || challengeLength <= 0 || challengeLength > 16) return null;
        // The answer has 16 chars and is returned as 32 hex digits.
        char[] answer = new char[16];
        if (!ok(getDeviceAPI().UHFAuthenticateUcodeDna(pwd, f.getBank(), f.getPtr(), f.getLen(), data, Arrays.copyOf(message, challengeLength), answer), "authenticateNxpUcodeDna")) {
            return null;
        }
        return StringUtility.chars2HexString(answer, answer.length);
    }

    // ---- RF settings ----

    @Override
    public boolean setPower(int power) {
        return ok(getDeviceAPI().UHFSetPower(power), "setPower");
    }

    @Override
    public int getPower() {
        return getDeviceAPI().UHFGetPower();
    }

    @Override
    public boolean setFrequencyMode(int mode) {
        return ok(getDeviceAPI().UHFSetRegion(mode), "setFrequencyMode");
    }

    @Override
    public int getFrequencyMode() {
        return getDeviceAPI().UHFGetRegion();
    }

    /** A fixed channel, in MHz. */
    @Override
    public boolean setFreHop(float frequency) {
        return ok(getDeviceAPI().UHFSetFrequency(frequency), "setFreHop");
    }

    @Override
    public boolean setRFLink(int rfLink) {
        return ok(getDeviceAPI().UHFSetRFLink(rfLink), "setRFLink");
    }

    @Override
    public int getRFLink() {
        return getDeviceAPI().UHFGetRFLink();
    }

    @Override
    public boolean setProtocol(int protocol) {
        return ok(getDeviceAPI().UHFSetProtocol(protocol), "setProtocol");
    }

    @Override
    public int getProtocol() {
        return getDeviceAPI().UHFGetProtocol();
    }

    @Override
    public boolean setGen2(Gen2Entity gen2) {
        if (gen2 == null) return false;
        // Fourteen values in a fixed order; getGen2 reads them back by the same indices.
        int[] values = {gen2.getSelectTarget(), gen2.getSelectAction(), gen2.getSelectTruncate(), gen2.getQ(), gen2.getStartQ(),
                gen2.getMinQ(), gen2.getMaxQ(), gen2.getQueryDR(), gen2.getQueryM(), gen2.getQueryTRext(), gen2.getQuerySel(),
                gen2.getQuerySession(), gen2.getQueryTarget(), gen2.getLinkFrequency()};
        return ok(getDeviceAPI().UHFSetGen2(values), "setGen2");
    }

    @Override
    public Gen2Entity getGen2() {
        int[] v = getDeviceAPI().UHFGetGen2();
        // A null array from the driver means the read failed.
        if (v == null) return null;
        Gen2Entity gen2 = new Gen2Entity();
        gen2.setSelectTarget(v[0]);
        gen2.setSelectAction(v[1]);
        gen2.setSelectTruncate(v[2]);
        gen2.setQ(v[3]);
        gen2.setStartQ(v[4]);
        gen2.setMinQ(v[5]);
        gen2.setMaxQ(v[6]);
        gen2.setQueryDR(v[7]);
        gen2.setQueryM(v[8]);
        gen2.setQueryTRext(v[9]);
        gen2.setQuerySel(v[10]);
        gen2.setQuerySession(v[11]);
        gen2.setQueryTarget(v[12]);
        gen2.setLinkFrequency(v[13]);
        return gen2;
    }

    @Override
    public boolean setCW(int flag) {
        return ok(getDeviceAPI().UHFSetCW(flag), "setCW");
    }

    @Override
    public int getCW() {
        return getDeviceAPI().UHFGetCW();
    }

    public boolean setBaudRate(int code) {
        return ok(getDeviceAPI().UHFSetBaudRate(code), "setBaudRate");
    }

    public int getBaudRate() {
        return getDeviceAPI().UHFGetBaudRate();
    }

    @Override
    public boolean factoryReset() {
        // On success the local mode state returns to plain EPC with 6 TID words, matching the
        // reset module.
        return setMode(InventoryModeEntity.MODE_EPC, getDeviceAPI().UHFFactoryReset(), 6, "factoryReset");
    }

    // ---- reader info ----

    @Override
    public String getVersion() {
        return getDeviceAPI().UHFGetVersion();
    }

    @Override
    public String getHardwareVersion() {
        return getDeviceAPI().UHFGetHardwareVersion();
    }

    @Override
    public int getTemperature() {
        return getDeviceAPI().UHFGetTemperature();
    }

    @Override
    public int getErrCode() {
        return errCode;
    }

    // ---- firmware upgrade ----

    @Override
    public boolean uhfJump2Boot() {
        // These update calls only forward to the driver; no order among them is checked here.
        return uhfJump2Boot(0);
    }

    @Override
    public boolean uhfJump2Boot(int flag) {
        return ok(getDeviceAPI().UHFJump2Boot(flag), "uhfJump2Boot");
    }

    @Override
    public boolean uhfStartUpdate() {
        return ok(getDeviceAPI().UHFStartUpdate(), "uhfStartUpdate");
    }

    @Override
    public boolean uhfUpdating(byte[] data) {
        return ok(getDeviceAPI().UHFUpdating(data), "uhfUpdating");
    }

    @Override
    public boolean uhfStopUpdate() {
        return ok(getDeviceAPI().UHFStopUpdate(), "uhfStopUpdate");
    }

    // ---- location ----

    /** RSSI from -90 dBm (0) to -30 dBm (100). */
    private static int locationValue(UHFTAGInfo tag) {
        try {
            // "-60.00" maps to (-60 + 90) * 100 / 60 = 50; values below -90 clamp to 0, and "N/A"
            // fails to parse and gives 0.
            int value = Math.round((Float.parseFloat(tag.getRssi()) + 90) * 100 / 60);
            return Math.max(0, Math.min(100, value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Follows the tag whose bank holds the label from bit ptr on. */
    @Override
    public synchronized boolean startLocation(Context context, String label, int bank, int ptr, IUHFLocationCallback callback) {
        // A running inventory or a missing callback or label refuses the request before anything
        // is set.
        if (callback == null || StringUtility.isEmpty(label) || inventorying) return false;
        // The label's hex length sets the filter's bit length: 24 digits filter 96 bits from ptr.
        if (!setFilter(bank, ptr, label.length() * 4, label)) return false;
        // Set before starting so startInventoryTag sees it and launches delivery; it is cleared on
        // failure so a later plain run does not use it.
        locationCallback = callback;
        if (!startInventoryTag()) {
            locationCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean stopLocation() {
        // If stopping fails, the filters stay in place.
        return stopInventory() && setFilter(new ArrayList<>());
    }

    /** Every tag around, or those holding the label at the start of the bank, each readTime ms. */
    @Override
    public synchronized boolean startRadarLocation(Context context, String label, int bank, int readTime, IUHFRadarLocationCallback callback) {
        if (callback == null || inventorying) return false;
        // In the EPC bank the EPC begins at bit 32, after the CRC and PC words; other banks match
        // from bit 0.
        int ptr = bank == 1 ? 32 : 0;
        // An empty label sets no filter.
        if (!StringUtility.isEmpty(label) && !setFilter(bank, ptr, label.length() * 4, label)) return false;
        radarLocationCallback = callback;
        // readTime is raised to at least 1 ms and becomes the delivery thread's pause.
        radarReadTime = Math.max(readTime, 1);
        if (!startInventoryTag()) {
            radarLocationCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public synchronized boolean stopRadarLocation() {
        return stopInventory() && setFilter(new ArrayList<>());
    }

    /** Location range: the output power used while locating. */
    @Override
    public boolean setDynamicDistance(int distance) {
        return setPower(distance);
    }

    @Override
    public ITagLocate getTagLocate(Context context) {
        return new ITagLocate() {
            @Override
            public boolean startLocate(String epc, IUHFLocationCallback locationCallback) {
                // Treats epc as EPC-bank data from bit 32.
                return startLocation(context, epc, 1, 32, locationCallback);
            }

            @Override
            public boolean stopLocate() {
                return stopLocation();
            }
        };
    }

    // ---- low battery ----

    private static int batteryPercent(Intent battery) {
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 9 on scale 10 gives 90; a missing level or scale gives -1, which never counts as
        // low.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** A known battery percentage below the entity's level. */
    private static boolean isLow(int percent, LowBatteryEntity entity) {
        return percent >= 0 && percent < entity.getBatteryLevel();
    }

    /**
     * Watches the battery: below the entity's level the inventory stops and the listener is told.
     * Throws when the battery is below that level already, or the arguments are missing.
     */
    @Override
    public synchronized void setOnLowBatteryListener(Context context, LowBatteryEntity entity, OnLowBatteryListener listener) throws LowBatteryException {
        if (context == null || entity == null || listener == null) throw new LowBatteryException("invalid parameter");
        // Registering a null receiver returns the last sticky battery broadcast without
        // registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // With no broadcast available, the check is skipped.
        if (battery != null && isLow(batteryPercent(battery), entity)) {
            throw new LowBatteryException("battery below " + entity.getBatteryLevel() + "%");
        }
        // A previous receiver is unregistered from its own context before being replaced.
        if (batteryReceiver != null) batteryContext.unregisterReceiver(batteryReceiver);
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int percent = batteryPercent(intent);
                // Every battery change below the level stops the inventory and calls the listener
                // again.
                if (isLow(percent, entity)) {
                    stopInventory();
                    listener.onLowBattery(percent);
                }
            }
        };
        batteryContext = context;
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
