package com.lab.web.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture paths from the gallery's answer, and thumbnails for the upload.
 */
public class ImageHelper {

    /** The path of a file:// uri, else null. */
    public static String getAbsolutePathFromNoStandardUri(Uri uri) {
        // The content scheme and all other schemes give null.
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    /** The path the media store keeps for a content:// uri, or null. */
    public static String getAbsoluteImagePath(Activity context, Uri uri) {
        // A null cursor means the provider gave no answer. An empty one gives null below.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released on every path.
            cursor.close();
        }
    }

    /** Writes srcPath as a JPEG of the given quality whose longer side is at most maxSize. */
    public static void createImageThumbnail(Context context, String srcPath, String dstPath, int maxSize, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while one more halving still leaves the longer side at or above maxSize. For
        // 4000px at maxSize 800 it stops at 4, giving 1000px. An unreadable file leaves outWidth
        // at -1, so the loop stops at once.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("not a picture: " + srcPath);
        }
        // The exact final scale: 1000px at 800 gives 0.8. Pictures already within maxSize are
        // never enlarged.
        float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File dst = new File(dstPath);
        // dstPath must have a parent folder, since getParentFile is null for a bare name.
        dst.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dst)) {
            // JPEG quality runs from 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
