package com.rscja.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes text or bytes to a file such as a sysfs node; a node that is missing gives false.
 */
public class FileUtility {
    public static boolean WriteFile(File file, String text, boolean append) {
        return WriteFile(file, text.getBytes(), append);
    }

    public static boolean WriteFile(File file, byte[] data, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
