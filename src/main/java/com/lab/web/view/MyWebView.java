/*
 * Hosts the app's shop pages in a pull-to-refresh WebView and bridges them to native features
 * through Jockey events. Most event names end in "-" plus the current page path held in mSubUrl,
 * so the handlers must be registered again whenever that path changes. Loading turns a relative
 * path into a shop-host URL on the first load; later loads delete the page's cached HTML file and
 * reload. The WebViewClient serves shop pages, scripts, styles and the icon font from files under
 * Constants.baseRoot/html while they are fresh, and refreshes those files in the background. Page
 * events and native results run login, payment, sharing, SMS code reading, contact saving, date
 * picking and image upload, and many of them cast the host Context to Activity or BaseActivity.
 * They also share one progress dialog field and the app-wide lists and flags kept in
 * MyApplication, AppInfo and Constants.
 */
package com.lab.web.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrilix.Jockey;
import com.zenrilix.JockeyAsyncHandler;
import com.zenrilix.JockeyCallback;
import com.zenrilix.JockeyHandler;
import com.zenrilix.JockeyImpl;
import com.lab.pullrefresh.library.PullToRefreshBase;
import com.lab.pullrefresh.library.PullToRefreshWebView;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.BASE64Encoder;
import com.lab.web.common.Common;
import com.lab.web.common.Constants;
import com.lab.web.common.PayResult;
import com.lab.web.common.TaoBaoTradeCallback;
import com.lab.web.common.file.FileManager;
import com.lab.web.common.net.NetManager;
import com.lab.web.data.SeralizableMap;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tonglu.lab.pengpenggo.R;
import com.umeng.analytics.MobclickAgent;
import com.zbar.lib.BaseScanActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lab.tonglu.com.loginlib.AuthorLoginHelper;
import lab.tonglu.com.sharelib.ImageHelper;
import lab.tonglu.com.sharelib.ShareHelper;
import lab.tonglu.com.sharelib.ShareToQQ;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * A PullToRefreshBase whose refreshable child WebView shows one shop page. It also acts as the
 * TitleLayout click handler, so buttons in a native title that a page builds send their clicks
 * back to that same page. Code paths cast mContext to Activity or BaseActivity, so the view must
 * be inflated in a BaseActivity.
 */
public class MyWebView extends PullToRefreshWebView implements TitleLayout.ClickEvent {

    /**
     * Format for the pull-to-refresh "last updated" label: two-digit month and day, then a 24-hour
     * time, with no year or seconds.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private Context mContext;
    private Dialog mDialog;
    /**
     * Read only by createTitle: when true, each TitleLayout built from page data has its back view
     * hidden.
     */
    private boolean mIsHideBackView = false;
    /**
     * The latest title layout built by createTitle or set from outside. setTitleLayout() passes it
     * to the listener.
     */
    private RelativeLayout mMainTitleLayout;
    private MyWebViewListener mListener;
    /**
     * Page path relative to the shop host, or a full URL. It is the suffix of most Jockey event
     * names, the key of the page's cached HTML file and the substring shouldInterceptRequest uses
     * to spot the page request.
     */
    private String mSubUrl;
    /**
     * The shared default Jockey instance from JockeyImpl.getDefault(). initJockey binds it to this
     * view's WebView, and setJockeyEvents registers handlers on it.
     */
    private Jockey jockey;
    private WebView mWebView;
    private boolean mIsLoadTitle;
    /**
     * Set by the ShowLoginWeb and DidPay events. It is returned in the login result intent and
     * opened as a page after an Alipay payment succeeds.
     */
    private String mCallbackUrl = null;
    private NotifyBackHomeListener mBackHomeListener;
    /**
     * starttime is stamped by loadPage and endtime by onPageFinished. Their difference, in
     * milliseconds, is shown as debug info.
     */
    private long starttime;
    private long endtime;
    /**
     * Shown in place of the WebView when a load fails. If none was set through setErrorView,
     * onReceivedError looks up R.id.error_page in the host activity.
     */
    private View mErrorView;
    /**
     * false means the next loadPage does a full loadUrl of the built URL and sets this to true.
     * true means loadPage deletes the cached HTML file and reloads instead.
     */
    private boolean isHasLoaded = false;
    /**
     * Time of the last Sendsms request, in milliseconds. getSmsInPhone accepts only inbox messages
     * dated at or after it.
     */
    private long mCallDate;
    /**
     * The observer and receiver registered by the Sendsms event. Each new request replaces them,
     * and AutoGetSmsCode unregisters and clears both once a code is read.
     */
    private SmsObserver mSmsObserver;
    private SMSReceiver mSmsReceiver;
    private final Uri SMS_URI_INBOX = Uri.parse("content://sms/inbox");
    /**
     * Sender number and body text that an incoming SMS must match. Both come from the Sendsms
     * payload.
     */
    private String mListenerPhone = "";
    private String mMsgContent = "";
    /**
     * Set once an SMS has been delivered to the page, so later observer or receiver calls for the
     * same request send nothing.
     */
    private boolean mIsReadSms = false;

    private SelectPicPopupWindow mPopupWindow;

    //图片选择
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Folder name from the DidUploadImg payload. uploadImgToService sends it to the server along
     * with the image.
     */
    private String EnumPathName;
    /**
     * Set from the WebLoad payload. ReLoadViewReceiver reads it at receive time, so a later
     * WebLoad with false stops reloads even while the receiver stays registered.
     */
    public boolean mIsLoginReload;
    private boolean isLoadCurPage;//是否是当前的视图

    /**
     * mContext is stored before init() because init reads the application context to build the
     * database and cache paths.
     */
    public MyWebView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public MyWebView(final Context context) {
        this(context, null);
        mContext = context;
        init();
    }

    public MyWebView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init();
    }

    /**
     * Sets the listener and page path, then registers the Jockey handlers under that path. Call it
     * before loading, or the page's events will reach no handler.
     */
    public void initData(MyWebViewListener listener, String subUrl) {
        mListener = listener;
        mSubUrl = subUrl;
        setJockeyEvents();

        // Only the login page installs the third-party login callback, so QQ, WeChat and Weibo
        // results go to registerOrLogin on that page's view.
        if (mSubUrl != null && mSubUrl.contains("login/index")) {
            setAuthorLoginCallback();
        }
    }

    public void setBackHomeListener(NotifyBackHomeListener listener) {
        mBackHomeListener = listener;
    }

    /**
     * Changing the path also updates AppInfo.PreUrl and registers the handlers again, because
     * every suffixed event name embeds mSubUrl. Passing false makes the next loadPage do a full
     * loadUrl instead of a cache-clearing reload.
     */
    public void setIsHasLoaded(String url, boolean isHasLoaded) {
        this.isHasLoaded = isHasLoaded;
        mSubUrl = url;
        AppInfo.PreUrl = url;
        setJockeyEvents();
    }

    public boolean IsHasLoaded() {
        return isHasLoaded;
    }

    /**
     * A null or empty argument keeps the current path, so LoadUrl(null) means reload the current
     * page. Through loadPage, it also deletes the cached HTML file when the page was already
     * loaded.
     */
    public void LoadUrl(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            mSubUrl = pageUrl;
            AppInfo.PreUrl = pageUrl;
        }
        loadPage();
    }

    /**
     * Always calls loadUrl on the built URL. Unlike loadPage, it leaves isHasLoaded and the cached
     * HTML file alone.
     */
    public void loadUrlRefresh(String pageUrl) {
        if (!TextUtils.isEmpty(pageUrl)) {
            mSubUrl = pageUrl;
            AppInfo.PreUrl = pageUrl;
        }

        //防止传入的值为域名出错
        String url;
        if (mSubUrl != null && (
                mSubUrl.contains("http://") || mSubUrl.contains("https://"))) {
            url = mSubUrl;
        } else {
            url = "http://m.shop.example/" + mSubUrl;
        }

        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Pushes the stored title layout to the listener. Without a listener this does nothing.
     */
    public void setTitleLayout() {
        if (mListener != null)
            mListener.updateTitle(mMainTitleLayout);
    }

    public void setTitleLayout(RelativeLayout layout) {
        mMainTitleLayout = layout;
        setTitleLayout();
    }

    /**
     * Reports whether the shared progress dialog is currently showing. It returns false when no
     * dialog has ever been created.
     */
    public boolean isShowDialog() {
        boolean showing = false;
        if (mDialog != null) {
            showing = mDialog.isShowing();
        }
        return showing;
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * Configures the refreshable WebView, installs the Jockey-backed clients and wires pull-down
     * to loadPage. WebSettings calls apply in order, so a setting made again further down replaces
     * the earlier value.
     */
    private void init() {
        mWebView = getRefreshableView();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings settings = mWebView.getSettings();

        //设置支持js代码
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Below KitKat, images are not loaded during the page load. onPageFinished switches image
        // loading back on once the document has loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        settings.setDatabaseEnabled(true);
        // This app-private directory holds the geolocation database. clearWebViewCache deletes the
        // same directory.
        String dir = mContext.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.getSettings().setDomStorageEnabled(true);
        // Starting app cache quota of 20 MB (20 * 1024 * 1024 bytes). onReachedMaxAppCacheSize
        // grants more when a page needs it.
        mWebView.getSettings().setAppCacheMaxSize(20 * 1024 * 1024);

        // The app cache and the database share the "webcache" folder under the app cache
        // directory. clearWebViewCache removes it when it deletes that directory.
        String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath() + "/webcache";
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setDatabasePath(appCachePath);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Applied after LOAD_DEFAULT above, so LOAD_NO_CACHE is the cache mode that stays in
        // effect.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setNeedInitialFocus(true);

        /*设置缩放  |  开始*/
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        // Below KitKat, the database path set above is replaced with the path of the app database
        // named "ppg".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            File databasePath = mContext.getDatabasePath("ppg");
            settings.setDatabasePath(databasePath.getPath());
        }
        // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden where the API
        // supports it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Force links and redirects to open in the WebView instead of in a browser
        mWebView.setWebViewClient(new WebViewClient());

        // Runs after all settings are in place. It gives Jockey the client that serves cached
        // files and routes links, then sets the chrome client.
        initJockey();

        // Pull-down calls loadPage. After the first load isHasLoaded is true, so a pull deletes
        // the page's cached HTML and reloads. Pull-up does nothing.
        setOnRefreshListener(new OnRefreshListener<WebView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<WebView> refreshView) {
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
            }
        });
    }

    /**
     * Starts timing for the debug load-time display, then takes one of two paths depending on
     * whether this view has loaded its page before.
     */
    public void loadPage() {

        starttime = System.currentTimeMillis();

        // First load: the flag is set before loading, so every later call, including pull-down,
        // takes the reload branch.
        if (!isHasLoaded) {
            isHasLoaded = true;

            //防止传入的值为域名出错
            String url;
            if (mSubUrl != null && (
                    mSubUrl.contains("http://") || mSubUrl.contains("https://"))) {
                url = mSubUrl;
            } else {
                url = "http://m.shop.example/" + mSubUrl;
            }

            if (mWebView != null) {
                mWebView.loadUrl(url);
            }
        } else {
            // 删除指定页面缓存
            String subUrl = mSubUrl.split("[?]")[0];
            // The cached copy is named by the path without its query, so "goods/detail?id=5"
            // deletes baseRoot/html/goods/detail. With the file gone, shouldInterceptRequest
            // cannot serve it and the reload gets the page from the network.
            String path = Constants.baseRoot + "/html/" + subUrl;
            FileManager.Instance().delFile(path);

            if (mWebView != null) {
                // reload() requests the WebView's current URL again, not one rebuilt from mSubUrl.
                mWebView.reload();
            }
        }
    }

    /**
     * 清除webview缓存
     */
    private void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // Deletes the WebView database files, then recursively deletes the geolocation
            // database directory and the whole app cache directory, including the "webcache"
            // folder. Failures while deleting the databases are only printed.
            mContext.deleteDatabase("webview.db");
            mContext.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appCachePath
                = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        File appCacheDir = new File(appCachePath);

        String dir = mContext.getApplicationContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        File webviewCacheDir = new File(dir);

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }

    }

    /**
     * 递归删除目录下的所有文件及子目录下所有文件
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Depth-first delete: a directory's children are deleted before the directory itself. A
        // path that does not exist is only logged.
        Log.i("ppg", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("ppg", "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Lets the host supply the error view, so onReceivedError skips its R.id.error_page lookup.
     */
    public void setErrorView(View view) {
        this.mErrorView = view;
    }

    /**
     * Binds the shared Jockey instance to this WebView. It installs a client that times loads,
     * serves and refreshes file-cached resources, routes links and shows the error view, plus a
     * chrome client for alerts, geolocation and app cache quota.
     */
    public void initJockey() {
        jockey = JockeyImpl.getDefault();
        jockey.configure(mWebView);
        jockey.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Load time runs from the last loadPage call to this finish. A reload triggered by
                // a link, not through loadPage, therefore reports time measured from the earlier
                // start.
                endtime = System.currentTimeMillis();

                // 显示时间到debug页面
                ((BaseActivity) mContext).setDebugInfo("网页加载时长：" + (endtime - starttime));

                // A finished load closes whatever progress dialog is showing, such as the
                // third-party login dialog.
                if (mDialog != null) {
                    mDialog.cancel();
                }
                // Tells the page it has loaded through the "WebLoadCallback-" event, passing its
                // path. The home page ("site/index") also gets the app's version code.
                Map<Object, Object> payload = new HashMap<>();
                payload.put("url", mSubUrl);

                if (mSubUrl != null && mSubUrl.contains("site/index")) {
                    payload.put("versionCode", AppInfo.getCurVersionCode(mContext));
                }

                jockey.send("WebLoadCallback-" + mSubUrl, view, payload);

                // 定时发送发布成功通知
                if (MyApplication.getInstance().getSpUtil().getVersion()) {
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before the EventBus post, so "send_succeed" is
                            // posted once per flag set. The post runs 1500 ms after the page
                            // finishes, on the thread where this Handler was created.
                            MyApplication.getInstance().getSpUtil().setVersion(false);
                            EventBus.getDefault().post("send_succeed");
                        }
                    }, 1500);
                }

                //刷新
                onPullDownRefreshComplete();
                // Ends the pull-to-refresh animation and stamps the "last updated" label with the
                // current time.
                setLastUpdateTime();
                mWebView.invalidate();

                // 隐藏头部
                String iUrl = mSubUrl.split("[?]")[0];
                for (String hideUrl : MyApplication.getInstance().hideHeaderList) {
                    if (iUrl.equals(hideUrl)) {
                        if (mListener != null) {
                            mListener.updateTitle(null);
                        }
                    }
                }

                // Turns image loading back on for pre-KitKat devices, where init switched it off
                // for the initial load.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }

                // The welcome screen is hidden only after the home page finishes loading.
                if (mSubUrl.contains("site/index")) {
                    ((BaseActivity) mContext).hideWelcome();
                }
            }

            // WebView calls this off the UI thread for every request. Only shop-host requests for
            // the current page, .js, .css or the icon font are looked up in the file cache. Every
            // other request gets the default behaviour.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (url.contains("http://m.shop.example")) {

                    // The bare host root is treated as "site/index", so the home page has a cache
                    // file name.
                    if ("http://m.shop.example/".equals(url)) {
                        url += "site/index";
                    }

                    // The page request is recognised by the URL containing mSubUrl, so a page
                    // opened with a query still matches its own path.
                    if (url.contains(mSubUrl) || url.contains(".js") || url.contains(".css") || url.contains("icomoon.ttf")) {

                        // 处理参数
                        if (url.contains(mSubUrl) || url.contains("icomoon.ttf")) {
                            // The page and the font drop their query, so each has one cache file.
                            // Scripts and styles keep theirs, so "a.js?v=2" and "a.js?v=3" are
                            // stored as separate files.
                            url = url.split("[?]")[0];
                        }

                        // The remaining path keeps its leading slash, so "/goods/detail" maps to
                        // baseRoot + "/html/goods/detail".
                        String subUrl = url.replace("http://m.shop.example", "");

                        final String path = Constants.baseRoot + "/html" + subUrl;

                        boolean isExit = false;
                        final File file = new File(path);
                        if (file.exists()) {
                            long changTime = file.lastModified();
                            long millisSinceChange = new Date().getTime() - changTime;

                            // Freshness window of 30 minutes (30 * 60 * 1000 = 1,800,000 ms). A
                            // file changed 10 minutes ago is served from disk, one changed 45
                            // minutes ago is not. The icon font is served at any age.
                            long diffTime = 30 * 60 * 1000;
                            if (millisSinceChange < diffTime || url.contains("icomoon.ttf")) {
                                String mimeType = null;

                                // The first match picks the MIME type, and the page check comes
                                // first. A page path that contains ".js" is therefore still served
                                // as text/html.
                                if (url.contains(mSubUrl.split("[?]")[0])) {
                                    mimeType = "text/html";
                                } else if (url.contains(".js")) {
                                    mimeType = "text/javascript";
                                } else if (url.contains(".css")) {
                                    mimeType = "text/css";
                                } else if (url.contains("icomoon.ttf")) {
                                    mimeType = "application/x-font-truetype";
                                }

                                // If the file cannot be opened, the request continues to the
                                // download step and then to the network.
                                try {
                                    InputStream is = new FileInputStream(file);
                                    return new WebResourceResponse(mimeType, "utf-8", is);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // notCacheList holds substrings from DidInit. If any of them appears in
                        // the URL, the background download is skipped.
                        boolean isNotCache = false;
                        for (String notCacheUrl : MyApplication.getInstance().notCacheList) {
                            if (url.contains(notCacheUrl)) {
                                isNotCache = true;
                            }
                        }

                        // The file is fetched again on a new thread and written to the cache path,
                        // while the current request still goes to the network below. The new file
                        // then serves requests for the next 30 minutes. In the shown code the
                        // download is skipped only when a notCacheList entry matched.
                        if (!isExit && !isNotCache) {
                            final String finalUrl = url;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    NetManager.Instance().requestFileContent(mContext, finalUrl, new NetManager.ResultCallback() {
                                        @Override
                                        public void resultData(String object) {
                                            if (object != null) {
                                                FileManager.string2File(object, path);
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }

                // Returning the default response lets WebView fetch the resource itself.
                return super.shouldInterceptRequest(view, url);
            }


            // The first .jpeg, .png or .ico resource ends the refresh animation and closes the
            // dialog before the page has fully finished.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d("zhang", url);

                if (url.contains(".jpeg") || url.contains(".png") || url.contains(".ico")) {
                    onPullDownRefreshComplete();
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                }
            }

            // Hides the WebView and shows the error view. Tapping the error view shows the WebView
            // again and reloads the current path through LoadUrl(null).
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mWebView.setVisibility(View.GONE);
                if (mErrorView == null) {
                    mErrorView = ((Activity) mContext).findViewById(R.id.error_page);
                }
                mErrorView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mErrorView.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                        LoadUrl(null);
                    }
                });
                mErrorView.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled = false;
                //  接管URL执行
                if (url.contains("http://a.app.qq.com/o/simple.jsp")) {
                    // Stops the current load and hands the link to whichever app handles
                    // ACTION_VIEW for it.
                    view.stopLoading();
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    handled = true;
                } else {
                    // Makes the WebView visible again in case an earlier error hid it.
                    mWebView.setVisibility(View.VISIBLE);
                    if (url.contains("http://m.shop.example")) {
                        // Removes the host prefix, then cuts returnUrl and redirect_url
                        // parameters, so "order/list?returnUrl=x" becomes "order/list" before
                        // pages are compared.
                        String pagePath = url.replace("http://m.shop.example/", "");

                        if (pagePath.contains("&returnUrl")) {
                            pagePath = pagePath.substring(0, pagePath.indexOf("&returnUrl"));
                        }

                        if (pagePath.contains("?returnUrl")) {
                            pagePath = pagePath.substring(0, pagePath.indexOf("?returnUrl"));
                        }

                        if (pagePath.contains("?redirect_url")) {
                            pagePath = pagePath.substring(0, pagePath.indexOf("?redirect_url"));
                        }

                        //解析url判断页面是否一样
                        String subUrl = pagePath.split("[?]")[0];
                        // Same path (ignoring the query) as the current page: reset the loaded
                        // flag and load here with the new query. For example, "goods/list?c=2"
                        // clicked on "goods/list?c=1" stays in this view. A different path opens a
                        // new BaseActivity with request code 2.
                        if (subUrl.equals(mSubUrl.split("[?]")[0])) {
                            setIsHasLoaded(pagePath, false);
                            LoadUrl(pagePath);
                            handled = true;
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("url", pagePath);

                            intent.setClass(mContext, BaseActivity.class);
                            ((Activity) mContext).startActivityForResult(intent, 2);

                            handled = true;
                        }
                    } else if (url.contains("Integral/Integral/moneyDetail")) {
                        // 抽奖接管url
                        view.loadUrl(url);
                        handled = true;
                    } else if (url.contains("http://") || url.contains("https://")) {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.setClass(mContext, BaseActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 2);
                        handled = true;
                    } else if (url.startsWith("webviewplus://")) {
                        Log.d("ppg", "webviewplus");
                        try {
                            String payload = URLDecoder.decode(url.replace("webviewplus://", ""), "utf-8");

                            Gson gson = new Gson();
                            Type type
                                    = new TypeToken<Map<Object, Object>>() {
                            }.getType();
                            Map<Object, Object> jsonMap = gson.fromJson(payload, type);
                            String action = jsonMap.get("action").toString();
                            Map<Object, Object> payloadMap
                                    = (Map<Object, Object>) jsonMap.get("data");

                            if ("title".equals(action)) {
                                createTitle(payloadMap);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        handled = true;
                    } else {
                        // The Alipay scheme is launched directly and returns true at once. If
                        // starting the activity throws, the exception is printed and the code
                        // falls through to the WeChat check.
                        if (url.startsWith("alipays://platformapi/startApp?")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                ((Activity) mContext).startActivity(intent);
                                return true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // WeChat pay URLs are both launched as a view intent and loaded in the
                        // WebView with the shop site as Referer.
                        if (url.contains("weixin://wap/pay?") || url.contains("http://weixin/wap/pay")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            ((Activity) mContext).startActivity(intent);

                            Map<String, String> extraHeaders = new HashMap<>();
                            extraHeaders.put("Referer", "http://shop.example");
                            view.loadUrl(url, extraHeaders);

                            handled = true;
                        }
                    }
                }
                // Any URL not matched above stays false, so the WebView loads it itself.
                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        WebChromeClient chromeClient = new WebChromeClient() {

            // Shows JavaScript alerts as a short toast and confirms them immediately, so the
            // script resumes without waiting for a dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // Asks the user through a dialog that cannot be cancelled. Either button answers
                // with retain set to false, so the origin is asked again next time.
                new AlertDialog.Builder(mContext).setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }).setCancelable(false).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Grants three times the requested size. A page needing 2 MB gets a 6 MB quota.
                quotaUpdater.updateQuota(spaceNeeded * 3);
            }

        };

        mWebView.setWebChromeClient(chromeClient);
    }

    /**
     * A "header" entry builds a TitleLayout whose clicks come back through titleClickListener.
     * Without one, pull-to-refresh is turned off and the title is cleared.
     */
    private void createTitle(Map<Object, Object> payloadMap) {
        if (payloadMap.get("header") != null) {
            TitleLayout mTitleLayout
                    = new TitleLayout(mContext, (Map<Object, Object>) payloadMap.get("header"));
            mTitleLayout.setTitleClickEvent(this);

            if (mIsHideBackView && mTitleLayout.getBackView() != null) {
                mTitleLayout.getBackView().setVisibility(View.GONE);
            }

            mMainTitleLayout = mTitleLayout;
            BaseActivity baseActivity = (BaseActivity) mContext;
            MyWebView curWebView = baseActivity.getCurWebView();
            // The title is pushed only if it has children and this view is the activity's current
            // WebView. A page loading in a view that is not current therefore cannot replace the
            // visible title.
            if (mMainTitleLayout.getChildCount() > 0 && curWebView == this) {
                if (mListener != null) {
                    mListener.updateTitle(mMainTitleLayout);
                }
            }
        } else {
            // Pages that send no header also lose pull-to-refresh, and the listener gets a null
            // title.
            setPullRefreshEnabled(false);
            if (mListener != null) {
                mListener.updateTitle(null);
            }
        }
    }

    /**
     * Registers the page-specific handlers, which are suffixed with mSubUrl, on the shared Jockey.
     * Called from initData and setIsHasLoaded, so a changed path gets its own set of event names.
     */
    public void setJockeyEvents() {
        jockey.on("image", new JockeyAsyncHandler() {

            @Override
            protected void doPerform(Map<Object, Object> payload) {

            }
        });

        jockey.on("save", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

            }
        });


        jockey.on("get", new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

            }
        });

        // 保存商家手机号给以客户
        jockey.on("addContact-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // The payload's "name" and "number" become a new contact. The success toast
                // appears only when the contact row was created.
                if (payload != null) {
                    String name = (String) payload.get("name");
                    String phone = (String) payload.get("number");
                    Uri uri = insertContact(mContext, name, phone);
                    if (uri != null) {
                        Toast.makeText(mContext, "成功保存商家手机号至联系人！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // 打电话给商家
        jockey.on("DidCall-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (payload != null) {
                    String tel = (String) payload.get("number");

                    // ACTION_DIAL opens the dialer with the number filled in. It does not place
                    // the call. A payload without "number" does nothing.
                    if (tel != null) {
                        Uri uri = Uri.parse("tel:" + tel);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        ((Activity) mContext).startActivity(intent);
                    }

                }
            }
        });

        // 创建标题也，是否允许刷新
        jockey.on("WebLoad-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // WebLoad flags: closePullRefresh turns pull-to-refresh off, longPressSaveImg
                // registers the WebView for the activity's context menu, and isLoginReload
                // registers the reload receiver. The same payload then goes to createTitle, so a
                // missing "header" also turns pull-to-refresh off.
                if (payload != null) {
                    boolean closePullRefresh = AppInfo.ParseBoolean(payload.get("closePullRefresh"));
                    System.out.println("closePullRefresh  " + closePullRefresh);
                    if (closePullRefresh) {
                        setPullRefreshEnabled(false);
                    }

                    boolean longPressSaveImg = AppInfo.ParseBoolean(payload.get("longPressSaveImg"));
                    if (longPressSaveImg) {
                        // 长按保存图片
                        ((Activity) mContext).registerForContextMenu(mWebView);
                    }

                    // 登录后是否自动刷新
                    mIsLoginReload = AppInfo.ParseBoolean(payload.get("isLoginReload"));
                    // RegisterReLoadView registers the receiver only once, however many WebLoad
                    // events ask for it.
                    if (mIsLoginReload) {
                        RegisterReLoadView();
                    }

                    createTitle(payload);
                }
            }
        });

        // 初始化隐藏头部、不缓存页面列表及字体版本
        jockey.on("DidInit-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // 隐藏头
                MyApplication.getInstance().hideHeaderList.clear();
                // Both lists live in MyApplication and are shared by every MyWebView. Each DidInit
                // replaces them completely, which changes header hiding and cache exclusion for
                // all pages.
                MyApplication.getInstance().notCacheList.clear();
                List<Object> data = (List<Object>) payload.get("data");
                // A missing "data" list skips the loop and leaves both lists empty. Each item may
                // add its "url" to either list or to both.
                for (int i = 0; data != null && i < data.size(); i++) {
                    Map<Object, Object> item = (Map<Object, Object>) data.get(i);

                    boolean IsHeaderHidden = AppInfo.ParseBoolean(item.get("isHeaderHidden"));
                    if (IsHeaderHidden) {
                        MyApplication.getInstance().hideHeaderList.add((String) item.get("url"));
                    }

                    boolean isNotCache = AppInfo.ParseBoolean(item.get("isNotCache"));
                    if (isNotCache) {
                        MyApplication.getInstance().notCacheList.add((String) item.get("url"));
                    }
                }

                //字体版本更新
                Map<Object, Object> fontVersionMap = (Map<Object, Object>) payload.get("fontVersion");
                // Downloads the font only when the sent code is higher than the stored one. The
                // new code is stored before the download starts. The file goes to the icomoon.ttf
                // path that shouldInterceptRequest serves at any age.
                if (fontVersionMap != null) {
                    int curCode = AppInfo.ParseInteger(fontVersionMap.get("code"));
                    int oldCode = MyApplication.getInstance().getSpUtil().getFontVersion();
                    if (curCode > oldCode) {
                        MyApplication.getInstance().getSpUtil().setFontVersion(curCode);

                        final String url = (String) fontVersionMap.get("url");

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The stored isFileDownload flag is set while a download runs, and
                                // another thread that sees it set skips its own download.
                                boolean isFileDownload = MyApplication.getInstance().getSpUtil().getIsFileDownload();
                                if (!isFileDownload) {
                                    MyApplication.getInstance().getSpUtil().setIsFileDownload(true);
                                    NetManager.Instance().downLoadFile(url, Constants.baseRoot + "/html/assets/v1/css/fonts/icomoon.ttf");
                                    MyApplication.getInstance().getSpUtil().setIsFileDownload(false);
                                }
                            }
                        }).start();
                    }
                }
            }
        });


        // 登录状态改变
        jockey.on("LoginStatus-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                // Only updates the app-wide login flag. Stored user data is left alone.
                AppInfo.isLogin = AppInfo.ParseBoolean(payload.get("LoginStatus"));
            }
        });

        // h5显示Native界面
        jockey.on("ShowWeb-" + mSubUrl, new JockeyHandler() {

            @SuppressWarnings("unchecked")
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // isShowNative starts an activity found by name: "com.lab.web.activity.natives." +
                // value + "Activity", so "Cart" loads natives.CartActivity. The whole payload
                // travels as a SeralizableMap extra named "data". If the class is missing, a toast
                // is shown.
                boolean IsPushNative = AppInfo.ParseBoolean(payload.get("isShowNative"));

                if (IsPushNative) {
                    String value = (String) payload.get("value");

                    Class activityClass;
                    try {
                        activityClass = Class.forName("com.lab.web.activity.natives." + value + "Activity");
                        Intent intent = new Intent(mContext, activityClass);

                        //将Map存储到Intent对象中
                        SeralizableMap tmpMap = new SeralizableMap();
                        tmpMap.setMap(payload);

                        intent.putExtra("data", tmpMap);
                        ((Activity) mContext).startActivityForResult(intent, 2);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "未换到该类", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Otherwise the payload's "url" opens in a new BaseActivity with request code
                    // 2.
                    String url = (String) payload.get("url");

                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.setClass(mContext, BaseActivity.class);
                    ((Activity) mContext).startActivityForResult(intent, 2);
                }
            }
        });

        // 显示登录或者注册界面
        jockey.on("ShowLoginWeb-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Keeps the callback URL so HideLoginWeb and the login helpers can return it, then
                // opens the login page in a new BaseActivity with request code 2.
                mCallbackUrl = (String) payload.get("callbackUrl");

                Intent intent = new Intent();
                intent.putExtra("url", (String) payload.get("url"));
                intent.setClass(mContext, BaseActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 2);
            }
        });

        // 注销成功
        jockey.on("DidLogout-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Clears the stored user id, the completed-login flag and the cart count.
                // AppInfo.isLogin is not changed here.
                MyApplication.getInstance().getSpUtil().setUserId(null);
                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(false);
                AppInfo.shopcartNum = 0;
            }
        });

        // 完成登录或者注册
        jockey.on("HideLoginWeb-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Marks the user logged in, stores the user id when one was sent, and finishes the
                // activity with RESULT_OK. The result carries code 1, result 1 and the saved
                // callback URL. PreUrl is cleared last.
                String userId = "" + payload.get("UserId");
                AppInfo.isLogin = true;

                Log.i("degnlu", "执行jockey登录成功：AppInfo.isLogin=true");

                if (payload.get("UserId") != null) {
                    MyApplication.getInstance().getSpUtil().setUserId(userId);

                    MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                }

                Intent intent = new Intent();
                intent.putExtra("code", 1);
                intent.putExtra("callbackUrl", mCallbackUrl);
                intent.putExtra("result", 1);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();

                AppInfo.PreUrl = "";
            }
        });

        // 系统alert
        jockey.on("ShowModal-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                String text = (String) payload.get("text");
                Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
            }
        });

        // 跳转到主界面指定标签页
        jockey.on("ShowFooter-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                AppInfo.PreUrl = "";
                int index = AppInfo.ParseInteger(payload.get("index"));

                // A negative tab index is raised to 0. CLEAR_TOP brings back an existing
                // MainMultiActivity and closes the activities above it.
                if (index < 0) {
                    index = 0;
                }

                Intent intent = new Intent();
                intent.putExtra("index", index);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mContext, MainMultiActivity.class);
                ((Activity) mContext).startActivity(intent);
            }
        });

        // 注册成功
        jockey.on("RegisterSuccess-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Both this event and BackHomeUser return to MainMultiActivity on tab index 4.
                Intent intent = new Intent();
                intent.putExtra("index", 4);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mContext, MainMultiActivity.class);
                ((Activity) mContext).startActivity(intent);
            }
        });

        // 跳转到个人页面
        jockey.on("BackHomeUser-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                Intent intent = new Intent();
                intent.putExtra("index", 4);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(mContext, MainMultiActivity.class);
                ((Activity) mContext).startActivity(intent);
            }
        });

        jockey.on("DidBackAndReload-" + mSubUrl, new JockeyHandler() {
            @SuppressWarnings("unchecked")
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                // On the personal info page, going back also logs the user out. The result carries
                // code 2 and, if sent, a "newUrl" extra.
                if (mSubUrl.contains("personal/personalinfo")) {
                    MyApplication.getInstance().getSpUtil().setUserId(null);
                    MyApplication.getInstance().getSpUtil().setNowCompleteLogin(false);
                    AppInfo.shopcartNum = 0;
                    AppInfo.isLogin = false;
                }

                Intent intent = new Intent();
                intent.putExtra("code", 2);

                if (payload.get("newUrl") != null) {
                    intent.putExtra("newUrl", (String) payload.get("newUrl"));
                }

                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();

                AppInfo.PreUrl = "";

            }
        });

        // 购物车动画
        jockey.on("DidCartAnimation-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                System.out.println("购物车数量：" + payload.get("number"));
                // A missing "number" leaves the count unchanged and shows a toast. showRiceBag is
                // still called either way.
                if (payload.get("number") != null) {
                    AppInfo.shopcartNum = AppInfo.ParseInteger(payload.get("number"));
                } else {
                    Toast.makeText(mContext, "购物车数量异常！", Toast.LENGTH_SHORT).show();
                }

                if (mListener != null) {
                    mListener.showRiceBag();
                }
            }
        });

        // 支付
        jockey.on("DidPay-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                // "ALiPayType" and "WeChatPay" each fetch a signed order for orderId from the
                // server. Any other type does nothing. The callback URL is stored both here and in
                // AppInfo.
                String type = (String) payload.get("type");
                String OrderName = (String) payload.get("orderName");
                String OrderId = (String) payload.get("orderId");
                double OrderPrice = AppInfo.ParseDouble(payload.get("orderPrice"));
                AppInfo.cutOutTwoNum(OrderPrice);
                String UserId = (String) payload.get("UserId");
                mCallbackUrl = (String) payload.get("callbackUrl");
                AppInfo.callbackUrl = mCallbackUrl;

                if ("ALiPayType".equals(type)) {
                    getAlipayInfo(OrderId);
                } else if ("WeChatPay".equals(type)) {
                    getWXPayInfo(OrderId);
                }
            }
        });

        // 购物车数量
        jockey.on("DidCartNumber-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                System.out.println("购物车数量：" + payload.get("number"));
                // A missing number goes through AppInfo.ParseInteger before the listener gets the
                // new count.
                AppInfo.shopcartNum = AppInfo.ParseInteger(payload.get("number"));
                if (mListener != null) {
                    mListener.shopcartNum(AppInfo.shopcartNum);
                }
            }
        });

        // 用户登录成功
        jockey.on("DidUserId-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Same login bookkeeping as HideLoginWeb, but the activity is not finished.
                String userId = "" + payload.get("UserId");
                AppInfo.isLogin = true;
                if (payload.get("UserId") != null) {
                    MyApplication.getInstance().getSpUtil().setUserId(userId);

                    MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                }
            }
        });

        // 切换标题
        jockey.on("ToggleTitle-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                if (mListener != null) {
                    mListener.toggleTitle();
                }
            }
        });

        // 分享功能,检查登录，领取优惠券
        jockey.on("DidShare-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                String OrderId = (String) payload.get("OrderId");
                // The payload's OrderId is replaced with Constants.url_orderID before sharing.
                // That same id is later used by get_youhuiJuan to claim the coupon.
                payload.put("OrderId", Constants.url_orderID);
                share(payload);
            }
        });

        // 分享图片
        jockey.on("DidShareImage-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                int type = AppInfo.ParseInteger(payload.get("type"));
                String base64 = (String) payload.get("image");

                if (base64 != null) {
                    // Strips the PNG data-URL prefix so only the Base64 body is decoded. "type"
                    // picks the share target.
                    base64 = base64.replace("data:image/png;base64,", "");
                }

                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                ShareHelper.shareImage(mContext, ShareHelper.ShareTo.valueof(type), bitmap);
            }
        });

        // 返回
        jockey.on("DidBack-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                ((Activity) mContext).finish();
                // Finishes the host activity and clears PreUrl.
                AppInfo.PreUrl = "";
            }
        });

        // 截图界面
        jockey.on("DidImage-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(final Map<Object, Object> payload) {
                // Sends the same payload back as DidImageCallback 500 ms later, on the main
                // thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jockey.send("DidImageCallback-" + mSubUrl, mWebView, payload);
                    }
                }, 500);
            }
        });

        // 选择生日
        jockey.on("DateChoose-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                String dateTime = (String) payload.get("curDate");

                // "curDate" is parsed by AppInfo.StringToDateShort, and the picker opens on that
                // day using a Chinese-locale calendar.
                Date date = AppInfo.StringToDateShort(dateTime);

                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(date);

                // Reset so that dateListener forwards only the first date set after this request.
                isUpdateBirthday = false;

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // 友盟统计
        jockey.on("EventUmeng-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                String event = (String) payload.get("tag");
                String label = (String) payload.get("label");

                // An empty label records just the event tag. Otherwise the tag and label are
                // recorded together.
                if (AppInfo.isEmpty(label)) {
                    MobclickAgent.onEvent(mContext, event);
                } else {
                    MobclickAgent.onEvent(mContext, event, label);
                }
            }
        });

        // 友盟统计
        jockey.on("KVEventUmeng-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Sends a tag with a string map to Umeng. Any exception from the casts or the call
                // is ignored.
                try {
                    String event = (String) payload.get("tag");
                    Map<String, String> map = (Map<String, String>) payload.get("map");

                    MobclickAgent.onEvent(mContext, event, map);
                } catch (Exception e) {
                }
            }
        });

        // 显示图片选择界面
        jockey.on("DidUploadImg-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Opens the image source popup with no ValueCallback. The folder name is kept for
                // uploadImgToService.
                EnumPathName = (String) payload.get("EnumPathName");
                ChooseFile(null);
            }
        });

        // 重新加载
        jockey.on("DidReload-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Reloads the current path through loadPage, deleting its cached HTML first.
                LoadUrl(null);
            }
        });

        // 短信获取
        jockey.on("Sendsms-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Starts a new SMS wait: resets the read flag, stores the sender and text to
                // match, and stamps the request time.
                mIsReadSms = false;

                mListenerPhone = (String) payload.get("tel");
                mMsgContent = (String) payload.get("content");
                mCallDate = new Date().getTime();

                // Any observer and receiver from an earlier request are unregistered first, so at
                // most one pair is active.
                if (mSmsObserver != null) {
                    mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
                }
                if (mSmsReceiver != null) {
                    mContext.unregisterReceiver(mSmsReceiver);
                }
                // The observer watches the inbox and its descendants, and the receiver listens for
                // SMS_RECEIVED. Both lead to AutoGetSmsCode.
                mSmsObserver = new SmsObserver(smsHandler);
                mContext.getContentResolver().registerContentObserver(
                        SMS_URI_INBOX, true, mSmsObserver);


                mSmsReceiver = new SMSReceiver();
                mContext.registerReceiver(
                        mSmsReceiver,
                        new IntentFilter(SMSReceiver.SMS_RECEIVED_ACTION));

            }
        });

        // 处理native 登录 前端cookie
        jockey.on("DidNativeLogin-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Stores the user id sent by the page and marks the user logged in, without
                // setting the completed-login flag.
                String userId = (String) payload.get("UserId");
                MyApplication.getInstance().getSpUtil().setUserId(userId);
                AppInfo.isLogin = true;
            }
        });

        // 动态显示弹出键盘
        jockey.on("KeyBoard-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Shows or hides the soft keyboard through the host BaseActivity.
                boolean isShowKeyboard = AppInfo.ParseBoolean(payload.get("showKeyBoard"));

                if (isShowKeyboard) {
                    ((BaseActivity) mContext).showKeyboard(500);
                } else {
                    ((BaseActivity) mContext).hideKeyboard();
                }
            }
        });

        // 扫一扫
        jockey.on("DidScan-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Starts the scanner with request code 20 and the page's index. callBackScanResult
                // later returns that index with the scan text.
                int index = AppInfo.ParseInteger(payload.get("index"));
                Intent intent = new Intent(mContext, BaseScanActivity.class);

                intent.putExtra("index", index);
                ((Activity) mContext).startActivityForResult(intent, 20);
            }
        });

        // 第三方登录
        jockey.on("DidAuthorLogin-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {

                // The dialog is dismissed after 2000 ms by message 10 in mHandler, even if no
                // login result has arrived. registerOrLogin also dismisses it.
                mDialog = ProgressDialog.show(mContext, null, "正在打开...", true, true);
                mHandler.sendEmptyMessageDelayed(10, 2000);

                int type = AppInfo.ParseInteger(payload.get("type"));

                // Type 0 starts QQ login, 1 WeChat and 2 Weibo. Any other type only shows the
                // dialog.
                if (type == 0) {
                    AuthorLoginHelper.getInstance().QQLogin((Activity) mContext);
                } else if (type == 1) {
                    AuthorLoginHelper.getInstance().wxLogin(mContext);
                } else if (type == 2) {
                    AuthorLoginHelper.getInstance().weiboLogin((Activity) mContext);
                }
            }
        });

        //打开域外导光页面
        jockey.on("DidOpenTaoBaoPage-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Opens an Alibaba trade page chosen by "type", with "data" as its URL, item id or
                // shop id.
                int type = AppInfo.ParseInteger(payload.get("type"));
                String data = (String) payload.get("data");
                boolean isOpenTmall = AppInfo.ParseBoolean(payload.get("isOpenTmall"));
                showTaoBaoPage(type, data, isOpenTmall);
            }
        });

        //打开域外订单导光页面
        jockey.on("DidOpenTaoBaoOrdersPage-" + mSubUrl, new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // Opens the Alibaba orders page. "type" and "isAllOrder" go straight to
                // AlibcMyOrdersPage.
                int type = AppInfo.ParseInteger(payload.get("type"));
                boolean isAll = AppInfo.ParseBoolean(payload.get("isAllOrder"));
                boolean isOpenTmall = AppInfo.ParseBoolean(payload.get("isOpenTmall"));

                showTaoBaoOrdersPage(type, isAll, isOpenTmall);
            }
        });
    }

    /**
     * Sends the picked date to the page as DateChooseCallback. The isUpdateBirthday guard forwards
     * only the first onDateSet after each DateChoose.
     */
    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            if (!isUpdateBirthday) {
                isUpdateBirthday = true;

                // monthOfYear is zero-based, so +1 gives the calendar month. No zero padding is
                // added, so month index 4 and day 7 give "-5-7" after the year.
                String chooseDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                System.out.println(chooseDate);

                Map<Object, Object> obj = new HashMap<>();
                obj.put("date", chooseDate);

                jockey.send("DateChooseCallback-" + mSubUrl, mWebView, obj);
            }
        }
    };

    /**
     * false while a DateChoose request is waiting for its date. dateListener sets it to true once
     * the date is sent.
     */
    boolean isUpdateBirthday = false;

    /**
     * Posts the birthday for loginID to FUserInfo/UserInfoUpdate and sends DateChooseCallback only
     * when the server reports IsBizSuccess.
     */
    private void updateBirthday(String loginID, final String birthday) {
        mDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(com.chad.library.R.string.loading), true, true);

        String subUrl = "FUserInfo/UserInfoUpdate";

        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", loginID);
        params.put("Birthday", birthday);

        NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                // A null response means the request failed. The dialog is closed and a failure
                // toast is shown.
                if (object != null) {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }

                        JSONObject jsonObject = new JSONObject(object);
                        boolean isBizSuccess = jsonObject.getBoolean("IsBizSuccess");

                        if (isBizSuccess) {
                            Map<Object, Object> obj = new HashMap<>();
                            obj.put("date", birthday);

                            jockey.send("DateChooseCallback-" + mSubUrl, mWebView, obj);

                        } else {
                            Toast.makeText(mContext, "修改生日失败！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(mContext, "更新失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns a scan to the page with the index sent by DidScan, so the page can tell which field
     * asked for it.
     */
    public void callBackScanResult(int index, String content) {
        Map<Object, Object> obj = new HashMap<>();
        obj.put("index", index);
        obj.put("result", content);
        jockey.send("DidScanCallback-" + mSubUrl, mWebView, obj);
    }

    // 上传图片到服务器
    public void uploadImgToService(String path) {

        // An empty path does nothing. Otherwise the file's type becomes EnumImgSuffix and its
        // bytes are Base64-encoded as "Files".
        if (!AppInfo.isEmpty(path)) {
            mDialog = ProgressDialog.show(mContext, null, mContext.getResources().getString(com.chad.library.R.string.loading), true, true);

            String subUrl = "File/ImageUpload";

            Map<String, Object> params = AppInfo.getCommonParams();
            params.put("EnumPathName", EnumPathName);

            File file = new File(path);
            String fileType = Common.getFileType(file);

            params.put("EnumImgSuffix", fileType);
            byte[] bt = Common.getBytesFromFile(file);
            if (bt == null) {
                Toast.makeText(mContext, "请重新选择图片！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The whole image is encoded in memory and sent in one request.
            String files = BASE64Encoder.encode(bt);

            params.put("Files", files);

            NetManager.Instance().ImgJSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
                @Override
                public void resultData(String object) {
                    if (object != null) {
                        try {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }

                            JSONObject jsonObject = new JSONObject(object);
                            boolean isBizSuccess = jsonObject.getBoolean("IsBizSuccess");
                            if (isBizSuccess) {
                                String servicePath = jsonObject.getString("FileName");

                                Map<Object, Object> obj = new HashMap<>();
                                obj.put("data", servicePath);
                                // On success the page gets the stored file name and a full address
                                // built from the file API host and that name.
                                obj.put("src", "http://fileapi.shop.example/" + servicePath);

                                jockey.send("UploadImgCallback-" + mSubUrl, mWebView, obj);
                            } else {
                                Toast.makeText(mContext, "上传图片失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(mContext, "更新失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    // 点击了发布页面按钮
    public void publishClick() {
        // Forwards a native publish button click to the page.
        jockey.send("PublishClick-" + mSubUrl, mWebView);
    }

    /**
     * Converts the map with Gson and parses the result into a JSONObject. Returns null if that
     * parse fails.
     */
    private JSONObject MapToJson(Map<Object, Object> map) {
        JSONObject jsonObject = null;
        Gson gson = new Gson();
        try {
            jsonObject = new JSONObject(gson.toJson(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        setLastUpdatedLabel(text);
    }

    /**
     * A time of 0 gives an empty label.
     */
    private String formatDateTime(long time) {
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }


    // 标题点击事件
    @Override
    public void titleClickListener(View view, Map<Object, Object> map) {
        // "ArrowDown" toggles the arrow. Any other non-empty value is sent to the page as an event
        // named value + "-" + mSubUrl, so "Search" on "goods/list" fires "Search-goods/list". An
        // empty value sends ClickButtonCallback with the params.
        String value = (String) map.get("value");
        Map<Object, Object> params = (Map<Object, Object>) map.get("params");

        if (!TextUtils.isEmpty(value)) {
            if ("ArrowDown".equals(value)) {
                boolean arrowDown = true;
                IconFontView titleView = (IconFontView) view;
                // The view's tag must be an Integer, 100 or 101. Tag 100 switches to 101 with an
                // up arrow and sends type false. Any other tag switches to 100 with a down arrow
                // and sends type true.
                if ((Integer) titleView.getTag() == 100) {
                    arrowDown = false;
                    view.setTag(101);

                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_up_solid);
                    // The arrow is drawn 12.8 dp wide and 6.4 dp high below the title text.
                    drawable.setBounds(new Rect(0, 0, AppInfo.dipTopx(mContext, 12.8f), AppInfo.dipTopx(mContext, 6.4f)));
                    titleView.setCompoundDrawables(null, null, null, drawable);
                    titleView.setCompoundDrawablePadding(0);
                } else {
                    view.setTag(100);

                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_down_solid);
                    drawable.setBounds(new Rect(0, 0, AppInfo.dipTopx(mContext, 12.8f), AppInfo.dipTopx(mContext, 6.4f)));
                    titleView.setCompoundDrawables(null, null, null, drawable);
                    titleView.setCompoundDrawablePadding(0);
                }

                Map<String, Object> payload = new HashMap<>();
                payload.put("type", arrowDown);
                jockey.send("UpdateLoadAnswerDetail-" + mSubUrl, mWebView, payload);
            } else {
                jockey.send(value + "-" + mSubUrl, mWebView, params);
            }
        } else {
            jockey.send("ClickButtonCallback-" + mSubUrl, mWebView, params);
            System.out.println("send ClickButtonCallback：" + params);
        }
    }

    public String getCallbackUrl() {
        return mCallbackUrl;
    }

    /**
     * The URL the WebView currently shows. After redirects or in-place loads it can differ from
     * mSubUrl.
     */
    public String getLoaUrl() {
        return mWebView.getUrl();
    }

    /**
     * Returns the login outcome to the page that asked for it through ShowLoginWeb.
     */
    public void clickLoginCompletion(int result, String callbackUrl) {
        Map<Object, Object> obj = new HashMap<>();
        obj.put("result", result);
        obj.put("callbackUrl", callbackUrl);
        jockey.send("ShowLoginWebCallback-" + mSubUrl, mWebView, obj);
    }

    /**
     * Passes data returned from a child screen to this page as CallbackData.
     */
    public void PageBackCallback(Map<Object, Object> obj) {
        jockey.send("CallbackData-" + mSubUrl, mWebView, obj);
    }

    public void setIsHideBackView(boolean isHideBackView) {
        this.mIsHideBackView = isHideBackView;
    }

    /**
     * Stores the file chooser callback and shows the image source popup at the bottom of the
     * screen. Each item click dismisses the popup, and any dismissal answers a pending callback
     * with null and clears it.
     */
    public void ChooseFile(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;

        mPopupWindow = new SelectPicPopupWindow((Activity) mContext, itemsOnClick);
        mPopupWindow.setDismissWindowListener(new SelectPicPopupWindow.DismissWindowListener() {

            @Override
            public void dismissEvent() {
                Log.d("zhang", "popwindow dissmiss listener");
                ChooseFileCallMethod(null);
            }
        });

        // A host activity whose toString contains "PersonalMsgActivity" anchors the popup on
        // personal_pup_layout. Every other activity must contain R.id.main_layout.
        if (mContext.toString().contains("PersonalMsgActivity")) {
            mPopupWindow.showAtLocation((View) ((BaseActivity) mContext).findViewById(R.id.personal_pup_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            mPopupWindow.showAtLocation((View) ((Activity) mContext).findViewById(R.id.main_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Shares through ShareHelper, with the "type" index picking the target. The thumbnail is the
     * share library icon, or the launcher icon for personal/index URLs. A stored user id then
     * records the share through get_WXshareMessage, so the id must be numeric.
     */
    private void share(Map<Object, Object> map) {

        int type = AppInfo.ParseInteger(map.get("type"));
        String title = (String) map.get("title");
        String description = (String) map.get("description");
        String image = (String) map.get("image");
        String url = (String) map.get("url");

        String musicUrl = (String) map.get("musicUrl");
        String videoUrl = (String) map.get("videoUrl");

        int resId = lab.tonglu.com.sharelib.R.drawable.icon;
        if (url.contains("personal/index")) {
            resId = R.mipmap.ic_launcher;
        }

        // 分享功能，此处注入登录成功后存储的userid
        String userid = MyApplication.getInstance().getSpUtil().getUserId();
        ShareHelper.share(mContext, ShareHelper.ShareTo.valueof(type), title, description,
                image, url, ImageHelper.getdefaultBitmap(mContext, resId),
                musicUrl, videoUrl);
        // 调用接口增加次数
        if (ShareToQQ.shareIf && !TextUtils.isEmpty(userid)) {
            get_WXshareMessage(Long.valueOf(userid));
        } else if (!TextUtils.isEmpty(userid)) {

            get_WXshareMessage(Long.valueOf(userid));
        }
    }

    public interface NotifyBackHomeListener {
        void backHome();
    }

    /**
     * Callbacks the host uses to keep its native title bar and cart badge in step with page
     * events.
     */
    public interface MyWebViewListener {
        void updateTitle(RelativeLayout mainTitleLayout);

        void clearTitle();

        void showRiceBag();

        void shopcartNum(int number);

        void toggleTitle();
    }

    /**
     * Delivers the chosen file, or null, to the pending callback once and then clears it, so a
     * second call does nothing.
     */
    public void ChooseFileCallMethod(Uri uri) {
        if (mUploadMessage != null) {
            if (uri != null) {
                mUploadMessage.onReceiveValue(uri);
            } else {
                mUploadMessage.onReceiveValue(null);
            }
            mUploadMessage = null;
        }
    }

    /**
     * Shows the Alipay SDK version in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask((Activity) mContext);
        String version = payTask.getVersion();
        Toast.makeText(mContext, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks FOrder/FAlipayPayInfoGet for a signed order string, using user id "2" when none is
     * stored. Success passes it to GoAlipay, and a business failure shows the server's
     * BizErrorMsg.
     */
    private void getAlipayInfo(String OrderId) {
        String subUrl = "FOrder/FAlipayPayInfoGet";

        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        if (AppInfo.isEmpty(userId)) {
            userId = "2";
        }

        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("OrderId", OrderId);
        params.put("UserId", userId);
        params.put("PlatformType", 1);

        NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        boolean isBizSuccess = jsonObject.getBoolean("IsBizSuccess");
                        if (isBizSuccess) {
                            String orderInfo = jsonObject.getString("OrderString");
                            GoAlipay(orderInfo);
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("BizErrorMsg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "数据加载失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * what value for Alipay results. Message 10 closes the login progress dialog.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the thread that builds the view, so results posted from payment threads run
     * toasts and startActivityForResult on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // 支付宝返回此次支付结果
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // Status "9000" is the case treated as success: it opens the saved callback
                    // URL in a new BaseActivity with request code 2. Any other status shows the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("url", mCallbackUrl);
                        intent.setClass(mContext, BaseActivity.class);
                        ((Activity) mContext).startActivityForResult(intent, 2);
                    } else {
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 10:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void GoAlipay(final String orderInfo) {
        try {
            // 构造PayTask 对象
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the payment finishes, so it runs on its own thread and
                    // posts the result map to mHandler.
                    PayTask alipay = new PayTask((Activity) mContext);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(mContext, "Failure calling remote service", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same flow as getAlipayInfo through FOrder/FWXPayInfoGet, but the signed data arrives as the
     * WXAppPayInfoResult object.
     */
    private void getWXPayInfo(String OrderId) {
        String subUrl = "FOrder/FWXPayInfoGet";

        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        if (AppInfo.isEmpty(userId)) {
            userId = "2";
        }

        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("OrderId", OrderId);
        params.put("UserId", userId);
        params.put("PlatformType", 1);

        NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        boolean isBizSuccess = jsonObject.getBoolean("IsBizSuccess");
                        if (isBizSuccess) {
                            JSONObject orderInfo = jsonObject.getJSONObject("WXAppPayInfoResult");
                            GoWXPay(orderInfo);
                        } else {
                            Toast.makeText(mContext, jsonObject.getString("BizErrorMsg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "数据加载失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Copies the server's signed fields into a PayReq and sends it through the WeChat API on a new
     * thread.
     */
    public void GoWXPay(final JSONObject info) {
        final String appId = "YOUR_WECHAT_APP_ID";
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayReq request = new PayReq();
                try {
                    request.appId = info.getString("appid");
                    request.partnerId = info.getString("partnerid");
                    request.prepayId = info.getString("prepayid");
                    request.nonceStr = info.getString("noncestr");
                    request.timeStamp = info.getString("timestamp");
                    request.packageValue = info.getString("package");
                    request.sign = info.getString("sign");
                    request.extData = "ppg_android"; // optional
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The API object is created on the payment thread for each payment.
                IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
                api.sendReq(request);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private ReLoadViewReceiver reLoadViewReceiver = null;
    /**
     * The broadcast action that triggers a reload. Senders must use this exact string.
     */
    public static final String ACTION_RELOAD_VIEW = "ation.reload.view";

    /**
     * Registers at most one receiver per view. unRegisterReLoad clears the field, so a later call
     * can register again.
     */
    public void RegisterReLoadView() {
        if (reLoadViewReceiver == null) {
            reLoadViewReceiver = new ReLoadViewReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_RELOAD_VIEW);

            mContext.registerReceiver(reLoadViewReceiver, filter);
        }

    }

    public void unRegisterReLoad() {
        if (reLoadViewReceiver != null) {
            mContext.unregisterReceiver(reLoadViewReceiver);
            reLoadViewReceiver = null;
        }
    }

    public class ReLoadViewReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only if the most recent WebLoad asked for isLoginReload.
            if (intent.getAction().equals(ACTION_RELOAD_VIEW)) {
                if (mIsLoginReload) {
                    LoadUrl(null);
                }
            }
        }
    }

    //获取系统短信内容
    private String getSmsInPhone() {
        // Scans the inbox newest first and returns the first non-empty body that matches and is
        // dated at or after mCallDate. Returns null when the query fails or nothing matches.
        String smsbody = null;

        ContentResolver cr = mContext.getContentResolver();
        String[] projection = new String[]{"_id", "address", "person", "body", "date", "type"};
        Cursor cur = cr.query(SMS_URI_INBOX, projection, null, null, "date desc");
        if (cur == null) {
            return null;
        }

        if (cur.moveToFirst()) {
            int index_Address = cur.getColumnIndex("address");
            int index_Body = cur.getColumnIndex("body");
            int index_Date = cur.getColumnIndex("date");

            do {
                String phoneNumber = cur.getString(index_Address);
                String content = cur.getString(index_Body);
                long longDate = Long.parseLong(cur.getString(index_Date));

                Log.d("zhang", phoneNumber + "\n" + longDate);

                // A message matches when mListenerPhone contains its sender address, or when its
                // body contains mMsgContent. An empty mMsgContent disables the body test.
                if ((mListenerPhone != null && mListenerPhone.contains(phoneNumber))
                        || (content != null && !TextUtils.isEmpty(mMsgContent) && content.contains(mMsgContent))) {
                    // Older messages are skipped. A matching message sent one second before the
                    // request is ignored.
                    if (mCallDate <= Long.parseLong(cur.getString(index_Date))) {
                        smsbody = content;

                        if (!TextUtils.isEmpty(smsbody)) {
                            break;
                        }
                    }
                }

            } while (cur.moveToNext());
        }
        cur.close();

        return smsbody;
    }

    private void AutoGetSmsCode() {
        // Both the observer and the receiver call this. mIsReadSms keeps a second call from
        // sending the same code again.
        if (!mIsReadSms) {
            String content = getSmsInPhone();

            if (!AppInfo.isEmpty(content)) {
                mIsReadSms = true;
                Log.d("ppg", "sms content received");

                Map<Object, Object> obj = new HashMap<>();
                obj.put("smscontent", content);

                jockey.send("SendsmsCallback-" + mSubUrl, mWebView, obj);

                // After the body is delivered, both listeners are unregistered and cleared, so no
                // further SMS reaches the page until the next Sendsms.
                if (mSmsObserver != null) {
                    mContext.getContentResolver().unregisterContentObserver(mSmsObserver);
                    mSmsObserver = null;
                }

                if (mSmsReceiver != null) {
                    mContext.unregisterReceiver(mSmsReceiver);
                    mSmsReceiver = null;
                }
            }
        }
    }

    /**
     * A plain Handler on the view's thread, on which SmsObserver receives its change notices.
     */
    public Handler smsHandler = new Handler() {
    };

    /**
     * 监听短信数据库
     */
    class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            // Any change under the inbox URI rescans the inbox.
            AutoGetSmsCode();
        }
    }

    /**
     * 接受短信
     */
    class SMSReceiver extends BroadcastReceiver {
        /**
         * The SMS broadcast action that SMSReceiver's filter and check both use.
         */
        public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
                AutoGetSmsCode();
            }
        }
    }

    /**
     * Inserts a person row through the legacy Contacts.People provider, then a mobile number row
     * in that person's phones directory. Returns the person URI.
     */
    private Uri insertContact(Context context, String name, String phone) {
        //插入联系人，并获取其Uri
        ContentValues values = new ContentValues();
        values.put("name", name);

        Uri uri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);

        Uri numberUri;
        // phone call
        numberUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.People.Phones.TYPE_MOBILE);
        values.put(Contacts.People.Phones.NUMBER, phone);
        context.getContentResolver().insert(numberUri, values);

        return uri;
    }

    /**
     * Tells the page to switch to the tab or section at index.
     */
    public void changePage(int index) {
        Map<Object, Object> map = new HashMap<>();
        map.put("index", index);

        jockey.send("ChangePage-" + mSubUrl, mWebView, map);
    }

    /**
     * Maps each provider's profile fields to the server's UnionId, NickName and Photo.
     * FromEntrance is "500" for QQ, "100" for WeChat and "400" for Weibo, then registerOrLogin is
     * called.
     */
    public void setAuthorLoginCallback() {
        AuthorLoginHelper.getInstance().setAuthorLoginDataCallback(new AuthorLoginHelper.AuthorLoginDataCallback() {
            @Override
            public void qqLoginResponse(String openId, Object object) {
                JSONObject jsonObject = (JSONObject) object;
                try {
                    Map<String, Object> map = AppInfo.getCommonParams();
                    map.put("FromEntrance", "500");
                    map.put("UnionId", openId);
                    map.put("NickName", jsonObject.get("nickname"));
                    map.put("Photo", jsonObject.get("figureurl_qq_2"));

                    registerOrLogin(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void wxLoginResponse(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                try {
                    Map<String, Object> map = AppInfo.getCommonParams();
                    map.put("FromEntrance", "100");
                    map.put("UnionId", jsonObject.get("unionid"));
                    map.put("NickName", jsonObject.get("nickname"));
                    map.put("Photo", jsonObject.get("headimgurl"));

                    registerOrLogin(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void weiboLoginResponse(Object object) {
                JSONObject jsonObject = (JSONObject) object;
                try {
                    Map<String, Object> map = AppInfo.getCommonParams();
                    map.put("FromEntrance", "400");
                    map.put("UnionId", jsonObject.get("idstr"));
                    map.put("NickName", jsonObject.get("screen_name"));
                    map.put("Photo", jsonObject.get("avatar_large"));

                    registerOrLogin(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to FUser/FUserRegisterAndLogin. On success it stores the returned user id, sends
     * DidLoginSuccessCallBack, and finishes the activity with the code 1 result only after the
     * page answers that event.
     */
    public void registerOrLogin(Map<String, Object> params) {
        String subUrl = "FUser/FUserRegisterAndLogin";
        NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                if (object != null) {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        JSONObject response = new JSONObject(object);
                        boolean isBizSuccess = response.getBoolean("IsBizSuccess");
                        if (isBizSuccess) {
                            String userId = String.valueOf(response.get("UserId"));
                            AppInfo.isLogin = true;
                            if (userId != null) {
                                MyApplication.getInstance().getSpUtil().setUserId(userId);

                                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                            }
                            Map<Object, Object> obj = new HashMap<>();
                            obj.put("UserId", userId);
                            // Finishing waits for the page's callback, so the page can save its
                            // login state before the WebView is destroyed.
                            jockey.send("DidLoginSuccessCallBack-" + mSubUrl, mWebView, obj, new JockeyCallback() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent();
                                    intent.putExtra("code", 1);
                                    intent.putExtra("callbackUrl", mCallbackUrl);
                                    intent.putExtra("result", 1);
                                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                                    ((Activity) mContext).finish();

                                    AppInfo.PreUrl = "";
                                }
                            });

                        } else {
                            Toast.makeText(mContext, "注册失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Toast.makeText(mContext, "失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Like registerOrLogin, but the user id is read from storage instead of the response. A
     * business failure closes the dialog with no toast.
     */
    public void login(Map<String, Object> params) {
        String subUrl = "FUser/FUserLogin";
        NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                if (object != null) {
                    try {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        JSONObject response = new JSONObject(object);
                        boolean isBizSuccess = response.getBoolean("IsBizSuccess");
                        if (isBizSuccess) {
                            String userId = MyApplication.getInstance().getSpUtil().getUserId();
                            AppInfo.isLogin = true;
                            if (userId != null) {
                                MyApplication.getInstance().getSpUtil().setUserId(userId);
                                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                            }
                            Map<Object, Object> obj = new HashMap<>();
                            obj.put("UserId", userId);
                            jockey.send("DidLoginSuccessCallBack-" + mSubUrl, mWebView, obj, new JockeyCallback() {
                                @Override
                                public void call() {
                                    Intent intent = new Intent();
                                    intent.putExtra("code", 1);
                                    intent.putExtra("callbackUrl", mCallbackUrl);
                                    intent.putExtra("result", 1);
                                    ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                                    ((Activity) mContext).finish();

                                    AppInfo.PreUrl = "";
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Type 0 opens a URL page, 1 an item detail, 2 a shop and 3 the cart. Any other type passes no
     * page. The stored user id, if any, is sent as tracking data.
     */
    private void showTaoBaoPage(int type, String data, boolean isOpenTmall) {
        AlibcBasePage alibcPage = null;
        if (type == 0) {
            alibcPage = new AlibcPage(data);
        } else if (type == 1) {
            alibcPage = new AlibcDetailPage(data);
        } else if (type == 2) {
            alibcPage = new AlibcShopPage(data);
        } else if (type == 3) {
            alibcPage = new AlibcMyCartsPage();
        }
        // Pages open with OpenType.Auto. isOpenTmall sets the client type to an empty string.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, false);
        // 设置页面打开的默认方式
        if (isOpenTmall) {
            showParams.setClientType("");
        }

        Map<String, String> trackParam = new HashMap<>();
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        if (!AppInfo.isEmpty(userId)) {
            trackParam.put("userId", userId);
        }

        //提供给三方传递配置参数
        AlibcTrade.show((Activity) mContext, alibcPage, showParams,
                null, trackParam, new TaoBaoTradeCallback());
    }

    /**
     * Opens the Alibaba orders page with the same open settings and user tracking as
     * showTaoBaoPage.
     */
    private void showTaoBaoOrdersPage(int type, boolean isAll, boolean isOpenTmall) {
        AlibcBasePage alibcPage = new AlibcMyOrdersPage(type, isAll);

        AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto, false);
        // 设置页面打开的默认方式
        if (isOpenTmall) {
            showParams.setClientType("");
        }

        Map<String, String> trackParam = new HashMap<>();

        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        if (!AppInfo.isEmpty(userId)) {
            trackParam.put("userId", userId);
        }

        //提供给三方传递配置参数
        AlibcTrade.show((Activity) mContext, alibcPage, showParams, null,
                trackParam, new TaoBaoTradeCallback());
    }

    //微信分享后，调用接口增加次数
    private void get_WXshareMessage(Long userId) {
        // Records a share for userId with the share detail link. A response Code of 200 sets
        // Constants.shopLogin and claims the coupon for Constants.url_orderID.
        Map<String, Object> shareParams = AppInfo.getCommonParams();
        shareParams.put("UserId", userId);
        shareParams.put("SharHref", Constants.url_sharedetail);
        NetManager.Instance().JSONRequestHYData(mContext, "/api/UserApi/AddShare",
                shareParams, new NetManager.ResultCallback() {
                    @Override
                    public void resultData(String object) {
                        if (object != null) {
                            try {
                                JSONObject response = new JSONObject(object);
                                boolean IsSuccess = response.getBoolean("IsSuccess");
                                int code = response.getInt("Code");
                                if (code == 200) {
                                    Constants.shopLogin = true;
                                    get_youhuiJuan(Constants.url_orderID);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 分享后，领取优惠卷
    private void get_youhuiJuan(String orderib) {
        // Claims a coupon of ReceiveType 100 tied to the given order id for the stored user.
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        params.put("ReceiveType", 100);
        params.put("RelateId", orderib);

        NetManager.Instance().JSONRequestData(mContext, "FActCoupon/FSpecialCouponReceive", params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String object) {
                if (object != null) {
                    // Any non-null response clears the stored order id and sets the coupon flag,
                    // whether or not IsBizSuccess is true.
                    Constants.url_orderID = "";
                    Constants.ifIntentyouhuijuan = true;
                    try {
                        JSONObject response = new JSONObject(object);
                        boolean IsBizSuccess = response.getBoolean("IsBizSuccess");
                        if (IsBizSuccess) {
                            Constants.url_orderID = "";
                            Constants.ifIntentyouhuijuan = true;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * top : 标题底部距离
     * bottm ： 标签栏顶部距离
     */
    @SuppressLint("ClickableViewAccessibility")
    public void onTouchWebView(final int bottm, final int top) {
        // On ACTION_DOWN, a touch strictly between top and bottm (raw screen y) stops parents from
        // taking over the gesture. With top 120 and bottm 1700, a touch at 800 stays with the
        // WebView and one at 1750 does not.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        int y = (int) event.getRawY();
                        if (top < y && y < bottm) {
                            mWebView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            mWebView
                                    .requestDisallowInterceptTouchEvent(false);
                        }
                        break;

                    default:
                        break;
                }
                // Returning false lets the WebView still handle every touch itself.
                return false;
            }
        });
    }

    /**
     * Clears back history and the disk cache, then shows a blank page.
     */
    public void chearCache() {
        mWebView.clearHistory();
        mWebView.clearCache(true);
        mWebView.loadUrl("about:blank");
    }

    /**
     * Dismisses the popup first, which answers any pending chooser callback with null. Choosing a
     * photo starts a picker with request code 3, and taking a photo is handed to
     * BaseActivity.takePhoto.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupWindow.dismiss();

            switch (v.getId()) {
                case R.id.btn_pick_photo:

                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    // KitKat and later use ACTION_OPEN_DOCUMENT, and older versions keep
                    // ACTION_GET_CONTENT. Either way only images are offered.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        //4.4的分支
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    } else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    }

                    intent.setType("image/*");
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择图片"), 3);
                    break;
                case R.id.btn_take_photo:

                    ((BaseActivity) mContext).takePhoto();
                    break;
                default:
                    break;
            }
        }
    };
}
