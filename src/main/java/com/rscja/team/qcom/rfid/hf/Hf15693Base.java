package com.rscja.team.qcom.rfid.hf;

/**
 * Base of the ISO 15693 readers.
 */
public abstract class Hf15693Base {
}
