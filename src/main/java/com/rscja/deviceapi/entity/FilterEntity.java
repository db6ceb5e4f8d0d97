/*
 * No setters exist, so the four values the constructor sets are never changed here; the bank,
 * address, length and data are not validated.
 */
package com.rscja.deviceapi.entity;

/**
 * A select filter: the tags whose bank holds data at the bit address, over len bits.
 */
public class FilterEntity {
    private int bank;
    private int ptr;
    private int len;
    private String data;

    public FilterEntity(int bank, int ptr, int len, String data) {
        this.bank = bank;
        this.ptr = ptr;
        this.len = len;
        this.data = data;
    }

    public int getBank() {
        return bank;
    }

    public int getPtr() {
        return ptr;
    }

    public int getLen() {
        return len;
    }

    public String getData() {
        return data;
    }
}
