/*
 * Checks that, for model "qcom.sm6115.c66p" on Android 11, the factory's scan LED is a
 * ScanLedDimmable that writes "255" to its brightness file on on() and "0" on off(). The file is
 * redirected to a temp file so the test can read what was written.
 */
package com.rscja.team.qcom.scanner.led;

import static org.junit.Assert.assertEquals;

import com.rscja.DeviceModel;
import com.rscja.scanner.led.ScanLed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ScanLedFactoryTest {

    @Test
    public void scanLedFileHoldsOnThenOff() throws Exception {
        DeviceModel.set("qcom.sm6115.c66p");
        ShadowBuild.setVersionRelease("11");
        ScanLed led = ScanLedFactory.getInstance().getScanLed();
        // The cast below assumes the factory picks ScanLedDimmable for this model. Any other class
        // fails the test with a ClassCastException.
        File brightness = File.createTempFile("brightness", null);
        ((ScanLedDimmable) led).brightnessFile = brightness;

        led.on();
        // readString reads the whole file, so after on() and then off() the file must hold exactly
        // "0". Each write therefore has to replace the contents, not append to them.
        assertEquals("255", Files.readString(brightness.toPath()));
        led.off();
        assertEquals("0", Files.readString(brightness.toPath()));
        DeviceModel.set("");
    }
}
