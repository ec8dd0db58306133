package com.lab.web.common.file;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.lab.web.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

    /** The html.zip of the assets is copied to baseRoot, unpacked there, and clearing empties baseRoot. */
    @Test
    public void htmlZipIsCopiedUnpackedAndCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Constants.baseRoot = app.getFilesDir().getAbsolutePath();
        FileManager fileManager = FileManager.Instance();

        fileManager.copyAssertFile(withAssets(app, zip("assets/html.zip", zip("html/site/index.html", "<p>home</p>".getBytes()))), "html.zip");
        assertTrue(fileManager.unzipFile(Constants.baseRoot + "/html.zip", Constants.baseRoot));
        assertArrayEquals("<p>home</p>".getBytes(), Files.readAllBytes(new File(Constants.baseRoot, "html/site/index.html").toPath()));

        fileManager.deleteFolderFile(Constants.baseRoot, false);
        assertTrue(new File(Constants.baseRoot).isDirectory());
        assertEquals(0, new File(Constants.baseRoot).list().length);
        assertFalse(fileManager.unzipFile(Constants.baseRoot + "/html.zip", Constants.baseRoot));
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return bytes.toByteArray();
    }

    /** A context whose assets are those of the given apk bytes. */
    private static Context withAssets(Context base, byte[] apk) throws Exception {
        File file = new File(base.getCacheDir(), "assets.apk");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        final AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, file.getPath());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
