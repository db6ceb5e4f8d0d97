/*
 * Example: countHexBytes("AA BB CC", " ", "", 2) gives "AABBCC", 6 / 2 = 3; an odd leftover
 * character is dropped by integer division.
 */
package com.rscja.team.mtk.custom;

public class HexDigitCounter {
    /** Replaces sep by repl in the hex text and gives its length in bytes. */
    public static int countHexBytes(String hex, String sep, String repl, int charsPerByte) {
        return hex.replace(sep, repl).length() / charsPerByte;
    }
}
