/*
 * Tests `FingerprintWithZAZ` against a simulated fingerprint module registered on a UART path with
 * `HardwareInterface_qcom`, under a QCOM device model. `setUp` sets the model and clears the
 * cached instance, registers the module and calls `init`; `tearDown` undoes these in reverse.
 * `enroll` follows the capture, generate, merge and store order and returns the page id, which
 * later tests search, verify, match, delete and move between host and module. Module codes come
 * back through one-element int arrays, and `getErrorMsg` turns them into names.
 */
package com.rscja.deviceapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.rscja.DeviceModel;
import com.rscja.deviceapi.FingerprintWithZAZ.BufferEnum;
import com.rscja.team.qcom.deviceapi.HardwareInterface_qcom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import sim.FingerprintModule;

@RunWith(RobolectricTestRunner.class)
public class FingerprintWithZAZTest {
    /**
     * `initWithoutModuleFails` shows `init` fails once nothing is registered at this path.
     */
    private static final String UART = "/dev/ttyHS2";
    /**
     * The simulated finger image; `upImageData` must return exactly these bytes.
     */
    private static final byte[] THUMB = {1, 2, 3, 4, 5, 6, 7, 8};
    private final FingerprintModule module = new FingerprintModule();
    private FingerprintWithZAZ fingerprint;

    @Before
    public void setUp() throws Exception {
        // Passing `FingerprintWithZAZ.class` clears its cached `single`, so `getInstance` is built
        // for this model.
        DeviceModel.set("qcom.smd450.c66", FingerprintWithZAZ.class);
        HardwareInterface_qcom.getInstance().registerDevice(UART, module);
        fingerprint = FingerprintWithZAZ.getInstance();
        assertTrue(fingerprint.init());
    }

    @After
    public void tearDown() {
        fingerprint.free();
        DeviceModel.set("");
        HardwareInterface_qcom.getInstance().unregisterDevice(UART);
    }

    /** Captures the finger into two buffers, merges them and stores the template; its page id. */
    private int enroll(byte[] finger) {
        int[] result = new int[1];
        // `module.finger` is what the simulated sensor sees; with a finger present, `getImage`
        // returns 0.
        module.finger = finger;
        assertEquals(0, fingerprint.getImage(result));
        assertTrue(fingerprint.generate(BufferEnum.B0, result));
        assertEquals(0, fingerprint.getImage(result));
        assertTrue(fingerprint.generate(BufferEnum.B1, result));
        // Merges the two captures; the template is then stored from B0, which holds the merged
        // result.
        assertTrue(fingerprint.merge(BufferEnum.B0, 2, result));
        // Returns the lowest free id in the range: a second enrollment gets the next id, and a
        // deleted id is returned again.
        int id = fingerprint.getEmptyId(0, 1000);
        assertTrue(fingerprint.storeChar(id, BufferEnum.B0, result));
        return id;
    }

    @Test
    public void initPowersAndConfiguresTheModule() {
        assertTrue(fingerprint.isPowerOn());
        assertTrue(fingerprint.isConnection());
        // `init` powers the fingerprint function through the hardware interface, and `free` powers
        // it off again.
        assertTrue(HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.FINGERPRINT));
        assertTrue(fingerprint.getDeviceInfo().contains("fingerprint"));
        // Parameter 3 set to 5 must read back as 5.
        assertTrue(fingerprint.setParam(3, 5, new int[1]));
        assertEquals(5, fingerprint.getParam(3));
        assertTrue(fingerprint.sledCtrl(true));
        assertTrue(module.led);
        fingerprint.free();
        assertFalse(fingerprint.isPowerOn());
        assertFalse(HardwareInterface_qcom.getInstance().isPowered(HardwareInterface_qcom.FunctionEnum.FINGERPRINT));
    }

    @Test
    public void initWithoutModuleFails() {
        fingerprint.free();
        HardwareInterface_qcom.getInstance().unregisterDevice(UART);
        assertFalse(fingerprint.init());
        assertFalse(fingerprint.isConnection());
        int[] result = new int[1];
        // Without a connection the call returns -100. Its code maps to "ERR_FAlL", and the test
        // matches that spelling exactly.
        assertEquals(-100, fingerprint.getImage(result));
        assertEquals("ERR_FAlL", fingerprint.getErrorMsg(result[0]));
    }

    @Test
    public void enrolledFingerIsFoundAndVerified() {
        int id = enroll(THUMB);
        int[] result = new int[1], score = new int[1], time = new int[1];
        assertEquals(0, fingerprint.getImage(result));
        assertTrue(fingerprint.generate(BufferEnum.B2, result));
        // Searching ids 0 to 999 finds the enrolled id with score 100.
        assertTrue(fingerprint.search(BufferEnum.B2, 0, 999, result, score, time));
        assertEquals(id, result[0]);
        assertEquals(100, score[0]);
        assertTrue(fingerprint.verify(id, BufferEnum.B2, result, score, time));
        // B1 still holds the second capture from `enroll`, so it matches the new capture in B2.
        assertTrue(fingerprint.match(BufferEnum.B1, BufferEnum.B2, result));
    }

    @Test
    public void otherFingerIsRejectedWithModuleCodes() {
        int id = enroll(THUMB);
        int[] result = new int[1], score = new int[1], time = new int[1];
        // Different finger bytes make both search and verify fail, each with its own code.
        module.finger = new byte[]{9, 9, 9};
        fingerprint.getImage(result);
        fingerprint.generate(BufferEnum.B2, result);
        assertFalse(fingerprint.search(BufferEnum.B2, 0, 999, result, score, time));
        assertEquals("ERR_IDENTIFY", fingerprint.getErrorMsg(result[0]));
        assertFalse(fingerprint.verify(id, BufferEnum.B2, result, score, time));
        assertEquals("ERR_VERIFY", fingerprint.getErrorMsg(result[0]));
        // With no finger present, `getImage` returns -40.
        module.finger = null;
        assertEquals(-40, fingerprint.getImage(result));
        assertEquals("ERR_FP_NOT_DETECTED", fingerprint.getErrorMsg(result[0]));
        // Four zero bytes give an image that `generate` rejects for quality.
        module.finger = new byte[4];
        fingerprint.getImage(result);
        assertFalse(fingerprint.generate(BufferEnum.B0, result));
        assertEquals("ERR_BAD_QUALITY", fingerprint.getErrorMsg(result[0]));
    }

    @Test
    public void managesTheTemplateLibrary() {
        int first = enroll(THUMB);
        int second = enroll(new byte[]{7, 7});
        int[] result = new int[1];
        // Consecutive enrollments take consecutive ids.
        assertEquals(first + 1, second);
        assertTrue(fingerprint.exists(second));
        assertTrue(fingerprint.getEnrollCount(0, 999, result));
        assertEquals(2, result[0]);
        // No broken template exists until a two-byte template is stored at 500, which is then
        // reported as broken.
        assertFalse(fingerprint.getBrokenId(0, 1000, result));
        assertTrue(fingerprint.downChar(BufferEnum.B2, new byte[]{1, 2}, result));
        assertTrue(fingerprint.storeChar(500, BufferEnum.B2, result));
        assertTrue(fingerprint.getBrokenId(0, 1000, result));
        assertEquals(500, result[0]);
        // Deleting one template frees its id, which becomes the lowest empty id again.
        assertTrue(fingerprint.delete(first, 1));
        assertFalse(fingerprint.exists(first));
        assertEquals(first, fingerprint.getEmptyId(0, 1000));
        // Storing at id 1000 fails with an invalid-template-number code.
        assertFalse(fingerprint.storeChar(1000, BufferEnum.B0, result));
        assertEquals("ERR_INVALID_TMPL_NO", fingerprint.getErrorMsg(result[0]));
    }

    @Test
    public void movesTemplatesAndImagesBetweenHostAndModule() throws Exception {
        int id = enroll(THUMB);
        int[] result = new int[1];
        // Uploading B0 and downloading into B2 must give a template that still matches B0.
        byte[] template = fingerprint.upChar(BufferEnum.B0, result);
        assertNotNull(template);
        assertTrue(fingerprint.downChar(BufferEnum.B2, template, result));
        assertTrue(fingerprint.match(BufferEnum.B0, BufferEnum.B2, result));
        // Loading the stored id into B1 gives the same bytes as B0, showing the library kept the
        // merged template.
        assertTrue(fingerprint.loadChar(id, BufferEnum.B1, result));
        assertArrayEquals(template, fingerprint.upChar(BufferEnum.B1, result));

        File file = File.createTempFile("finger", ".raw");
        // `upImageData` writes the current image to the file and returns the number of bytes
        // written.
        assertEquals(THUMB.length, fingerprint.upImageData(THUMB.length, file.getPath(), result));
        assertArrayEquals(THUMB, Files.readAllBytes(file.toPath()));
        // With the finger removed, `generate` can only work from the image just downloaded.
        module.finger = null;
        assertTrue(fingerprint.downImageData(THUMB.length, THUMB, result));
        assertTrue(fingerprint.generate(BufferEnum.B2, result));
        assertTrue(fingerprint.match(BufferEnum.B0, BufferEnum.B2, result));
    }
}
