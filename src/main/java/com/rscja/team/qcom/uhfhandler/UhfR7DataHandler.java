package com.rscja.team.qcom.uhfhandler;

/**
 * The frames of an R7 reader on Wi-Fi: tag frames (0x83) go to the tag queue, key and Wi-Fi frames
 * to their callbacks, every other frame is cached as a reply.
 */
public class UhfR7DataHandler extends UrAxDataHandle {
}
