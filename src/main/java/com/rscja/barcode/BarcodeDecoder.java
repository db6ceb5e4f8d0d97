/*
 * Defines the contract concrete decoders implement: open takes a Context and close releases the
 * engine, startScan and stopScan run a scan whose length setTimeOut sets, and each result reaches
 * the callback set with setDecodeCallback. Optional features get do-nothing defaults here, so a
 * subclass overrides only what its engine supports. Parameters are plain int pairs whose meaning
 * belongs to the engine.
 */
package com.rscja.barcode;

import android.content.Context;

import com.rscja.deviceapi.entity.BarcodeEntity;

/**
 * A 2D barcode decoder: opened on a context, it scans on request and hands each result to its
 * DecodeCallback.
 */
public abstract class BarcodeDecoder {
    public interface DecodeCallback {
        void onDecodeComplete(BarcodeEntity barcodeEntity);
    }

    public interface IBarcodeImageCallback {
        void onBarcodeImage(byte[] image);
    }

    public abstract boolean open(Context context);

    public abstract void close();

    public abstract boolean startScan();

    public abstract void stopScan();

    public abstract void setTimeOut(int timeOut);

    public abstract boolean setParameter(int paramNum, int paramVal);

    public abstract void setDecodeCallback(DecodeCallback callback);

    /**
     * A decoder that cannot read its engine's parameters back answers -1.
     */
    public int getParameter(int paramNum) {
        return -1;
    }

    /**
     * A decoder that cannot fetch images never calls the callback.
     */
    public void getLastDecImage(IBarcodeImageCallback imageCallback) {
    }

    /** The decoders report here when they open and close; the base keeps nothing of it. */
    protected void setOpen(boolean open) {
    }
}
