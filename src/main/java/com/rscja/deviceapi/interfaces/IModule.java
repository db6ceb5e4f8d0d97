/*
 * Generic module access: the init overloads add baud rate, then stop bits, mark and data bit. Raw
 * bytes move through send, receive and sendAndReceive, which takes a caller buffer and returns an
 * int.
 */
package com.rscja.deviceapi.interfaces;

import android.content.Context;

public interface IModule {
    boolean init(int type);

    boolean init(int type, int baudrate);

    boolean init(int type, int baudrate, int stopBits, int mark, int dataBit);

    boolean free();

    boolean send(byte[] buff);

    byte[] receive();

    byte[] receiveEx();

    int sendAndReceive(byte[] sendBuff, byte[] recBuff);

    boolean openSerail(String path, int baudrate, int databits, int mask, int stopbits);

    boolean closeSerail();

    void ioctl_gpio(int pin, boolean enable);

    boolean powerOn(int cardType);

    boolean powerOff(int cardType);

    boolean powerOn(Context context, int cardType);

    boolean powerOff(Context context, int cardType);
}
