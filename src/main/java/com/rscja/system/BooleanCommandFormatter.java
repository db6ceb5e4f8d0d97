/*
 * Builds boolean command texts; format("x ", true, "") gives "x true".
 */
package com.rscja.system;

class BooleanCommandFormatter {
    /** The prefix, the bare word true or false, and the suffix. */
    static String format(String prefix, boolean value, String suffix) {
        return prefix + value + suffix;
    }
}
