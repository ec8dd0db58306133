/*
 * Works on files on disk: it deletes and sizes folders recursively, copies an asset into
 * Constants.baseRoot, unpacks a zip and writes text files. Instance() hands out one object made on
 * first use, but no method keeps any state. Every path and stream is opened per call. Failures are
 * printed, then either reported by a false return or dropped, and never thrown.
 */
package com.lab.web.common.file;

import android.content.Context;

import com.lab.web.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The local page cache under Constants.baseRoot: unpacking html.zip, sizing and clearing it.
 */
public class FileManager {
    private static FileManager mInstance;

    /**
     * Lazily creates the shared object on first call.
     */
    public static FileManager Instance() {
        if (mInstance == null) {
            mInstance = new FileManager();
        }
        return mInstance;
    }

    /** Deletes everything under path, and path itself when deleteThisPath. */
    public void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles gives null for a plain file or an unreadable folder. Then the loop is skipped
        // and only the delete below applies.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always deleted, because a folder must be empty before File.delete
                // can remove it.
                deleteFolderFile(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            // The delete result is not checked, so a file that stays is not reported.
            file.delete();
        }
    }

    /** Copies the asset to Constants.baseRoot under the same name. */
    public void copyAssertFile(Context context, String assetName) {
        // Both streams close when the block ends, even after an exception. A missing asset goes to
        // the catch before the output file is created.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(Constants.baseRoot, assetName))) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Unpacks the zip into destDir; false when it cannot be read whole. */
    public boolean unzipFile(String zipPath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            // getNextEntry also moves the stream to that entry's data, so copy below reads only
            // this entry until read returns -1 at its end.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // The entry name is joined to destDir as given, e.g. "css/a.css" becomes
                // destDir/css/a.css.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here because a zip may list a file before its folder
                // entry, or without one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Closing out does not close zip, so the loop can go on to the next entry.
                    copy(zip, out);
                }
            }
            // Reached only when every entry was read. If an exception stops the loop partway, the
            // entries already written stay on disk.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public long getFolderSize(File file) {
        File[] children = file.listFiles();
        // A null listing is the base case and counts the file's own length. An empty folder lists
        // no children and so adds 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /** e.g. "0B", "12.50KB", "3.00MB". */
    public String getFormatSize(long size) {
        // Under 1 KB the byte count has no decimals, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB. E.g. 3,145,728 bytes is
        // 3072 KB, then "3.00MB". Bigger sizes stay in GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal mark a dot on devices whose locale uses a comma.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public void delFile(String path) {
        new File(path).delete();
    }

    /** Writes the text as UTF-8, making the folders it needs; false on failure. */
    public static boolean string2File(String content, String path) {
        File file = new File(path);
        // getParentFile is null for a bare file name, so path must include a folder.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Loops until read reports the end of the stream with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
