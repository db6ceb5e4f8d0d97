/*
 * Appends into the caller's StringBuilder, changing prefix in place before returning its text.
 */
package com.rscja.deviceapi;

public class CommandBuilder {
    /** Appends value and suffix to prefix and returns the whole text. */
    public static String build(StringBuilder prefix, String value, String suffix) {
        return prefix.append(value).append(suffix).toString();
    }
}
