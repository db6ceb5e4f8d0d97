package com.rscja.deviceapi.interfaces;

/**
 * An ISO 14443B card reader.
 */
public interface IHF14443B {
}
