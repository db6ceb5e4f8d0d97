/*
 * Checked exception whose only constructor takes a message, which it passes to Exception
 * unchanged.
 */
package com.rscja.deviceapi.exception;

public class LowBatteryException extends Exception {
    public LowBatteryException(String message) {
        super(message);
    }
}
