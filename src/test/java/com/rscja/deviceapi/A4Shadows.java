/*
 * Robolectric shadows and a polling helper for tests whose simulated devices answer on other
 * threads. `await` alternates fake-clock advances with short real sleeps. `RealSleep` makes
 * `SystemClock.sleep` wait in real time as well as advancing the paused clock. `Bridge` routes USB
 * bulk transfers to the `SerialDevice` in its static field, which a test must set before any
 * transfer.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import sim.SerialDevice;

/** Test shadows for the A4 reader's links, whose replies arrive on other threads. */
public class A4Shadows {
    /** Polls until the condition holds, moving the fake clock on by fakeMsPerStep each step for the timers of the reply threads. */
    public static void await(BooleanSupplier condition, int fakeMsPerStep) throws InterruptedException {
        // At most 300 steps of 20 ms real sleep (about 6 s), advancing the fake clock by `300 *
        // fakeMsPerStep` ms in all; the final assert fails the test if the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // The fake clock moves first, so timers due in fake time can fire during the real
            // sleep that follows.
            ShadowSystemClock.advanceBy(Duration.ofMillis(fakeMsPerStep));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** SystemClock.sleep waits for real, so wait loops give a reply thread its time. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                // The real wait lets other threads run; the paused clock is then advanced so code
                // reading uptime sees the same time pass. An interrupt only shortens the real
                // part.
                Thread.sleep(ms);
            } catch (InterruptedException ignored) {
            }
            ShadowPausedSystemClock.sleep(ms);
        }
    }

    /** Carries the bulk transfers of a USB link (the PL2303 bridge, the R1) to and from a simulated device. */
    @Implements(UsbDeviceConnection.class)
    public static class Bridge extends ShadowUsbDeviceConnection {
        /**
         * `device` is static, so it is shared by every shadowed connection in the test.
         */
        public static volatile SerialDevice device;
        /** The last transfer out. */
        public static volatile byte[] lastOut;
        /**
         * Bytes of a device reply not yet handed out; this is kept per connection.
         */
        private byte[] pending = new byte[0];

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // OUT transfers hand the device exactly `length` bytes, keep a copy in `lastOut` and
            // report all of them as sent.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                device.onReceive(lastOut = Arrays.copyOf(buffer, length));
                return length;
            }
            // A new reply is taken only once the previous one is used up, so replies come out in
            // order.
            if (pending.length == 0) pending = device.takePending();
            // With nothing to read, the 2 ms pause keeps a polling reader from spinning, and -1
            // reports that no data came.
            if (pending.length == 0) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException ignored) {
                }
                return -1;
            }
            // Example: with 10 pending bytes and `length` 4, 4 are copied and 6 stay for the next
            // IN transfer.
            int n = Math.min(length, pending.length);
            System.arraycopy(pending, 0, buffer, 0, n);
            pending = Arrays.copyOfRange(pending, n, pending.length);
            return n;
        }
    }
}
