/*
 * Plain concatenation with no separator: format("x=", 5) gives "x=5".
 */
package com.rscja.deviceapi;

public class MessageFormatter {
    /** The message followed by the value. */
    public static String format(String message, int value) {
        return message + value;
    }
}
