/*
 * Each open overload adds settings to the last: baud rate, then stop bits, then port and data
 * bits. switchBaudrate takes all four settings, and send and receive move raw bytes.
 */
package com.rscja.deviceapi.interfaces;

public interface IInfrared {
    boolean close();

    void closeLED();

    String getIDAndPowerWithWattmeter();

    String getIDAndPowerWithWattmeter(int dataBit);

    boolean isPowerOn();

    boolean open();

    boolean open(int baudrate);

    boolean open(int baudrate, int stopBit);

    boolean open(int infraredPort, int baudrate, int dataBit, int stopBit);

    void openLED();

    byte[] receive();

    boolean send(byte[] bytes);

    boolean switchBaudrate(int infraredPort, int baudrate, int dataBit, int stopBit);
}
