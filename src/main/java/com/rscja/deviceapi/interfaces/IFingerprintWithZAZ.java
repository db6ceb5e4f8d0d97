/*
 * Drives a fingerprint module through capture, feature generation, matching and template storage.
 * Most methods return a boolean and hand back extra values through int[] arrays that the caller
 * supplies, and BufferEnum picks which feature buffer an operation reads or fills.
 */
package com.rscja.deviceapi.interfaces;

import com.rscja.deviceapi.FingerprintWithZAZ.BufferEnum;

public interface IFingerprintWithZAZ {
    boolean delete(int bPageID, int bDeleteCount);

    boolean downChar(BufferEnum flag, byte[] buf, int[] result);

    boolean downImageData(int length, byte[] buf, int[] result);

    boolean exists(int bPageID);

    boolean free();

    boolean generate(BufferEnum flag, int[] result);

    boolean getBrokenId(int bufferId, int length, int[] result);

    String getDeviceInfo();

    /**
     * Unlike getBrokenId, it returns its value directly as an int instead of through an array.
     */
    int getEmptyId(int bufferId, int length);

    boolean getEnrollCount(int minValue, int maxValue, int[] result);

    int getImage(int[] result);

    int getParam(int type);

    boolean init();

    boolean isConnection();

    boolean isPowerOn();

    boolean loadChar(int bufferId, BufferEnum flag, int[] result);

    boolean match(BufferEnum flag_1, BufferEnum flag_2, int[] result);

    boolean merge(BufferEnum startTempleID, int endTempleID, int[] result);

    /**
     * Besides result, search and verify fill two more arrays, mbnum and mbtime, which the caller
     * must allocate.
     */
    boolean search(BufferEnum flag, int startID, int endID, int[] result, int[] mbnum, int[] mbtime);

    boolean setParam(int type, int param, int[] result);

    boolean sledCtrl(boolean isOpen);

    boolean storeChar(int bPageID, BufferEnum flag, int[] result);

    byte[] upChar(BufferEnum flag, int[] result);

    int upImageData(int length, String imgPath, int[] ret);

    boolean verify(int pageID, BufferEnum flag, int[] result, int[] mbnum, int[] mbtime);
}
