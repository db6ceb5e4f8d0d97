package com.rscja.deviceapi;

/**
 * Common base of the UHF reader facades (UART and USB).
 */
public abstract class UhfBase {
}
