/*
 * Checked exception thrown by IPrinter's barcode print overload; it carries only a message.
 */
package com.rscja.deviceapi.exception;

public class PrinterBarcodeInvalidException extends Exception {
    public PrinterBarcodeInvalidException(String message) {
        super(message);
    }
}
