/*
 * Starts a QQ, WeChat or Weibo login from one shared instance and passes the user data that QQ and
 * Weibo return to the callback set with setAuthorLoginDataCallback. Each login stores the
 * application context, which the cancel and not-installed toasts use; before any login those
 * toasts show nothing. The WeChat login only sends the authorization request, and nothing in this
 * class calls wxLoginResponse.
 */
package lab.tonglu.com.loginlib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录：QQ、微信、微博。登录得到的用户资料交给 AuthorLoginDataCallback
 */
public class AuthorLoginHelper {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private static AuthorLoginHelper instance;

    /** 本次登录是否来自第三方 */
    public boolean otherLogin;

    private AuthorLoginDataCallback mCallback;
    private SsoHandler mSsoHandler;
    private Context mContext;

    public interface AuthorLoginDataCallback {
        void qqLoginResponse(String openId, Object object);

        void wxLoginResponse(Object object);

        void weiboLoginResponse(Object object);
    }

    /** QQ登录结果：应答里带 openid 和用户资料 */
    public IUiListener QQLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // The QQ response is cast to a JSON object; openid is read from it, empty when absent,
            // and the whole object goes to the callback.
            JSONObject json = (JSONObject) response;
            if (mCallback != null) {
                mCallback.qqLoginResponse(json.optString("openid"), json);
            }
        }

        @Override
        public void onCancel() {
            toast("QQ登录已取消");
        }
    };

    /**
     * Synchronized lazy creation, so all callers share one helper and one callback.
     */
    public static synchronized AuthorLoginHelper getInstance() {
        if (instance == null) {
            instance = new AuthorLoginHelper();
        }
        return instance;
    }

    public void setAuthorLoginDataCallback(AuthorLoginDataCallback callback) {
        mCallback = callback;
    }

    public void QQLogin(Activity activity) {
        mContext = activity.getApplicationContext();
        Tencent.createInstance(QQ_APP_ID, mContext).login(activity, "all", QQLoginListener);
    }

    public void wxLogin(Context context) {
        mContext = context.getApplicationContext();
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        // Without the WeChat app installed, only a toast shows and no request is sent.
        if (!api.isWXAppInstalled()) {
            toast("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    public void weiboLogin(Activity activity) {
        mContext = activity.getApplicationContext();
        // Kept in a field so getSsoHandler returns the handler of the latest Weibo login.
        mSsoHandler = new SsoHandler(activity);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Bundle values) {
                JSONObject json = new JSONObject();
                try {
                    // Each Bundle entry becomes a JSON field of the same key; if a put fails the
                    // loop stops, and the fields put so far are still sent.
                    for (String key : values.keySet()) {
                        json.put(key, values.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mCallback != null) {
                    mCallback.weiboLoginResponse(json);
                }
            }

            @Override
            public void cancel() {
                toast("微博登录已取消");
            }
        });
    }

    /** 微博登录时的授权处理，未发起微博登录时为 null */
    public SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    private void toast(String text) {
        if (mContext != null) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        }
    }
}
