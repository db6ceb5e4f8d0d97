/*
 * Integer division truncates at each step: 10 hex chars with 2 and 2 give 10/2=5, then 5/2=2
 * words; a zero divisor throws.
 */
package com.rscja.deviceapi;

/**
 * Counts the 16-bit words of hex data.
 */
public class PcWordCalculator {
    /**
     * @param charsPerByte hex characters per byte (2)
     * @param bytesPerWord bytes per word (2)
     */
    public static int wordCount(String hex, int charsPerByte, int bytesPerWord) {
        return hex.length() / charsPerByte / bytesPerWord;
    }
}
