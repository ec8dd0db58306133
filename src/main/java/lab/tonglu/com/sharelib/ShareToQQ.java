/*
 * Builds the Bundle of a QQ or QQ Zone share, for a link or for a bitmap saved as a file, and
 * passes it to the Tencent SDK. Each send clears shareIf and only a completed share sets it, so a
 * cancelled or unfinished share leaves it false. The context given must be an Activity, as send
 * casts it.
 */
package lab.tonglu.com.sharelib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享到QQ好友或QQ空间
 */
public class ShareToQQ {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /** 上一次QQ分享是否完成 */
    public static boolean shareIf;

    static void share(Context context, boolean qzone, String title, String summary, String imageUrl, String url) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", url);
        params.putBoolean("qzone", qzone);
        send(context, params);
    }

    static void shareImage(Context context, boolean qzone, Bitmap bitmap) {
        // One fixed cache file, overwritten by each image share; if writing it fails, nothing is
        // sent.
        File file = new File(context.getCacheDir(), "share_qq.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", file.getAbsolutePath());
        params.putBoolean("qzone", qzone);
        send(context, params);
    }

    private static void send(final Context context, Bundle params) {
        shareIf = false;
        Tencent.createInstance(QQ_APP_ID, context).shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                shareIf = true;
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
