/*
 * Sends a link or an image to a WeChat chat, WeChat Moments, a QQ friend or QQ Zone. QQ and QQ
 * Zone are handed to ShareToQQ; the WeChat targets build a media message with a 150 by 150 JPEG
 * thumbnail and send it through the WeChat SDK, which needs the WeChat app installed.
 */
package lab.tonglu.com.sharelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享到微信好友、朋友圈、QQ好友、QQ空间
 */
public class ShareHelper {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;

    public enum ShareTo {
        WXSESSION, WXTIMELINE, QQ, QZONE;

        /** 页面传来的分享类型序号，未知的类型为 null */
        public static ShareTo valueof(int type) {
            // Maps by declaration order: 0 WXSESSION, 1 WXTIMELINE, 2 QQ, 3 QZONE; -1 or 4 give
            // null, which share and shareImage ignore.
            return type >= 0 && type < values().length ? values()[type] : null;
        }
    }

    /** 分享链接；有音乐或视频地址时分享该地址 */
    public static void share(Context context, ShareTo shareTo, String title, String description, String imageUrl,
                             String url, Bitmap thumb, String musicUrl, String videoUrl) {
        if (shareTo == null) {
            return;
        }
        // Video wins over music and music over the page: with both a music and a video address,
        // the video address is shared.
        String link = videoUrl != null ? videoUrl : musicUrl != null ? musicUrl : url;
        if (shareTo == ShareTo.QQ || shareTo == ShareTo.QZONE) {
            // QQ gets the image URL; the thumb bitmap is only used for WeChat.
            ShareToQQ.share(context, shareTo == ShareTo.QZONE, title, description, imageUrl, link);
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = link;
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumbData(thumb);
        sendToWX(context, shareTo, msg);
    }

    public static void shareImage(Context context, ShareTo shareTo, Bitmap bitmap) {
        if (shareTo == null || bitmap == null) {
            return;
        }
        if (shareTo == ShareTo.QQ || shareTo == ShareTo.QZONE) {
            ShareToQQ.shareImage(context, shareTo == ShareTo.QZONE, bitmap);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumbData(bitmap);
        sendToWX(context, shareTo, msg);
    }

    private static void sendToWX(Context context, ShareTo shareTo, WXMediaMessage msg) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only WeChat targets reach here, so anything but WXTIMELINE means a chat.
        req.scene = shareTo == ShareTo.WXTIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private static byte[] thumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Scaled to exactly 150 by 150, so a non-square bitmap is stretched, then compressed as
        // JPEG at quality 85.
        Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true).compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
