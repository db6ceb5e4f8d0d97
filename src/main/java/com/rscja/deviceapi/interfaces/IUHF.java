/*
 * Declares the UHF reader contract plus one static helper, lockCodeOf, which turns the LOCK_ area
 * and LOCK_MODE_ constants into a Gen2 lock payload string; all other methods are abstract. Most
 * tag-access methods come as two overloads, one without a filter and one with it.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

import com.rscja.deviceapi.entity.FastInventoryEntity;
import com.rscja.deviceapi.entity.Gen2Entity;
import com.rscja.deviceapi.entity.InventoryModeEntity;
import com.rscja.deviceapi.entity.UHFTAGInfo;

import java.util.ArrayList;

/**
 * The methods every UHF reader offers, whatever its link (UART, USB, USB-to-UART).
 * In the filtered tag-access methods the filter comes first (bank, bit address, bit length, hex
 * data) and the target bank, word address and word count follow.
 */
public interface IUHF {
    /** Lock areas for generateLockCode, in Gen2 order. */
    int LOCK_KILL = 0, LOCK_ACCESS = 1, LOCK_EPC = 2, LOCK_TID = 3, LOCK_USER = 4;
    /** Lock modes for generateLockCode: unlock, lock, unlock for good, lock for good. */
    int LOCK_MODE_OPEN = 16, LOCK_MODE_LOCK = 32, LOCK_MODE_POPEN = 48, LOCK_MODE_PLOCK = 64;

    /**
     * The 20-bit Gen2 lock payload (mask in bits 19-10, action in bits 9-0) as 6 hex digits, for
     * the areas listed; null for no area, an unknown area or an unknown mode.
     */
    static String lockCodeOf(ArrayList<Integer> lockAreas, int lockMode) {
        // Maps the mode to the Gen2 two-bit action: open 0, lock 2, permanent open 1, permanent
        // lock 3. Any other mode gives -1, which the next line turns into null.
        int action = lockMode == LOCK_MODE_OPEN ? 0 : lockMode == LOCK_MODE_LOCK ? 2 : lockMode == LOCK_MODE_POPEN ? 1 : lockMode == LOCK_MODE_PLOCK ? 3 : -1;
        // An unknown mode, a null list and an empty list all give null; short-circuiting keeps
        // isEmpty from being called on null.
        if (lockAreas == null || lockAreas.isEmpty() || action < 0) return null;
        int payload = 0;
        for (int area : lockAreas) {
            // An out-of-range area, negative ones included, aborts the whole call with null even
            // when earlier areas were valid.
            if (area < LOCK_KILL || area > LOCK_USER) return null;
            // Kill takes the highest pair: shift 8 for kill, 6 for access, 4 for EPC, 2 for TID
            // and 0 for user; each mask pair sits 10 bits above its action pair.
            int shift = 8 - 2 * area;
            // Example: EPC (2) with LOCK_MODE_LOCK gives shift 4, mask 3 << 14 = 0xC000 and action
            // 2 << 4 = 0x20, so the payload is 0xC020; OR makes a repeated area harmless.
            payload |= 3 << (shift + 10) | action << shift;
        }
        // The payload never goes above bit 19, so %06X always pads a leading zero: 00C020 in the
        // example, and 0FFFFF when all five areas are permanently locked.
        return String.format("%06X", payload);
    }

    boolean init(Context context);

    boolean free();

    ConnectionStatus getConnectStatus();

    void setConnectionStatusCallback(ConnectionStatusCallback<Object> connectionStatusCallback);

    String getVersion();

    int getTemperature();

    boolean startInventoryTag();

    boolean stopInventory();

    boolean isInventorying();

    UHFTAGInfo inventorySingleTag();

    UHFTAGInfo readTagFromBuffer();

    void setInventoryCallback(IUHFInventoryCallback inventoryCallback);

    boolean setEPCMode();

    boolean setEPCAndTIDMode();

    /**
     * Both overloads set the same mode, one from a raw start and length and one from an
     * InventoryModeEntity, the type getEPCAndTIDUserMode returns.
     */
    boolean setEPCAndTIDUserMode(int userStartAddress, int userLength);

    boolean setEPCAndTIDUserMode(InventoryModeEntity inventoryModeEntity);

    InventoryModeEntity getEPCAndTIDUserMode();

    boolean setFastID(boolean enable);

    boolean setTagFocus(boolean enable);

    boolean setFastInventoryMode(FastInventoryEntity fastInventoryEntity);

    FastInventoryEntity getFastInventoryMode();

    boolean setFilter(int bank, int ptr, int len, String data);

    String readData(String accessPwd, int bank, int ptr, int len);

    String readData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len);

    boolean writeData(String accessPwd, int bank, int ptr, int len, String data);

    boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data);

    boolean blockWriteData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len, String data);

    boolean writeDataToEpc(String accessPwd, String epc);

    boolean writeDataToEpc(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String epc);

    boolean eraseData(String accessPwd, int bank, int ptr, int len);

    boolean eraseData(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int ptr, int len);

    /**
     * Declared apart from the static lockCodeOf but with the same parameter shape.
     */
    String generateLockCode(ArrayList<Integer> lockBankList, int lockMode);

    boolean lockMem(String accessPwd, String lockCode);

    boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, String lockCode);

    boolean killTag(String killPwd);

    boolean killTag(String killPwd, int filterBank, int filterPtr, int filterLen, String filterData);

    boolean uhfBlockPermalock(String accessPwd, int filterBank, int filterPtr, int filterLen, String filterData, int bank, int blockPtr, int blockRange, int readLock, byte[] mask);

    boolean setFrequencyMode(int mode);

    int getFrequencyMode();

    boolean setFreHop(float frequency);

    boolean setRFLink(int rfLink);

    int getRFLink();

    boolean setProtocol(int protocol);

    int getProtocol();

    boolean setGen2(Gen2Entity gen2Entity);

    Gen2Entity getGen2();

    boolean setCW(int flag);

    int getCW();

    boolean factoryReset();

    boolean uhfJump2Boot();

    boolean uhfJump2Boot(int flag);

    boolean uhfStartUpdate();

    boolean uhfUpdating(byte[] data);

    boolean uhfStopUpdate();
}
