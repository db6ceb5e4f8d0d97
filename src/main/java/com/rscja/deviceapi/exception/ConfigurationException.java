/*
 * Checked exception carrying no message; only the implicit no-argument constructor exists.
 */
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
}
