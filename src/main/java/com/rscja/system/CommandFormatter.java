/*
 * Builds command texts; format("k=", "v", ";") gives "k=v;".
 */
package com.rscja.system;

class CommandFormatter {
    /** The prefix, the value as given (null becomes the text null) and the suffix. */
    static String format(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
