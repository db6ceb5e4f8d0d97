package com.rscja.deviceapi.interfaces;

/**
 * An ISO 14443A card reader.
 */
public interface IHF14443A {
}
