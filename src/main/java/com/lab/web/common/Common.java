package com.lab.web.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * File helpers for the picture upload.
 */
public class Common {

    /** The extension without the dot, lower case ("jpg"); "" when there is none. */
    public static String getFileType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz". A name ending in a dot gives "".
        // Lower-casing uses the default locale.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] getBytesFromFile(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // If the file shrinks while being read, readFully throws and null is returned.
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
