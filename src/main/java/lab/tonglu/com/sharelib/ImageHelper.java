/*
 * Decodes an image resource into a bitmap for a share thumbnail; null when it cannot be decoded.
 */
package lab.tonglu.com.sharelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 分享用图片
 */
public class ImageHelper {
    /** 资源图片，用作分享的缩略图 */
    public static Bitmap getdefaultBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
