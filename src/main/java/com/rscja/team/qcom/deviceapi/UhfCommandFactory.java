package com.rscja.team.qcom.deviceapi;

/**
 * UhfCommandBuilder under the name the BLE inventory asks it by.
 */
public class UhfCommandFactory extends UhfCommandBuilder {
}
