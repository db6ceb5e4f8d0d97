/*
 * Shared static state with no synchronization: any thread may flip enabled or replace the
 * callback, which starts null.
 */
package com.rscja;

/**
 * Test mode of the BLE readers: while enabled, the reader's log frames are appended to a file and
 * handed to rawDataCallback.
 */
public class RDTest {
    public static boolean enabled = false;
    public static RawDataCallback rawDataCallback = null;

    public interface RawDataCallback {
        void onData(byte[] data);
    }
}
