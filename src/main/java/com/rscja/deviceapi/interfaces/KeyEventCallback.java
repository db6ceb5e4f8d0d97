/*
 * One call on key press and one on release, each with the key code.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Receives the reader's trigger-key events, on the main thread.
 */
public interface KeyEventCallback {
    void onKeyDown(int keyCode);

    void onKeyUp(int keyCode);
}
