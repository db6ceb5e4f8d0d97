/*
 * The caller splits the image into totalBlocks pieces and sends each with its blockIndex; the
 * second overload adds a tag filter.
 */
package com.rscja.custom.interfaces;

/**
 * Writes an e-paper screen tag's image, one block at a time.
 */
public interface IUHFUartFoxconn {
    boolean writeScreenBlockData(String code, int blockIndex, int totalBlocks, String data);

    boolean writeScreenBlockData(String code, int filterBank, int filterStAddr, int filterLen, String filterData, int blockIndex, int totalBlocks, String data);
}
