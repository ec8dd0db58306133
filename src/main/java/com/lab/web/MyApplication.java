/*
 * Process-wide setup and shared state for the app. onCreate runs once per process before any
 * activity is created. It wires logging, screen metrics, crash handling, preferences, push
 * messaging, image loading, the notification service and the commerce SDK, and registers a
 * lifecycle callback that records the most recently resumed activity. The push click handler reads
 * that record to decide whether to open a detail page over the main screen or to launch the main
 * screen first. Other code reaches this object through the static instance or getInstance, and
 * shares a preferences helper and a map of download threads keyed by message id, whose accessors
 * all synchronize on the application.
 */
package com.lab.web;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.file.SharePreferenceUtil;
import com.lab.web.entity.LogUtil;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tonglu.lab.pengpenggo.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {
    public static final String SP_FILE_NAME = "ppg_sp";
    /**
     * Assigned near the start of onCreate and never cleared; reads made before that point see
     * null.
     */
    public static MyApplication instance;

    /**
     * 非webview页面，隐藏title bar
     */
    public List<String> hideHeaderList = new ArrayList<String>();

    private SharePreferenceUtil mSpUtil;

    /**
     * app版本号
     */
    public int curVersionCode;

    /**
     * 开启h5页面调用时不需要重新加载的页面(缓存)url
     */
    public List<String> notCacheList = new ArrayList<String>();

    /**
     * 推送跳转用
     */
    public String targetId = "";
    /**
     * Created on the first putThread call, so it is null until then and the getters treat that as
     * an empty map.
     */
    private Map<String, Thread> downLoadThreads;

    /**
     * Set in onActivityResumed and never cleared on pause or destroy, so it can name an activity
     * that is no longer in front; the weak reference lets a finished activity be collected instead
     * of being held by the application.
     */
    private WeakReference<Activity> mCurentActivityWeakRef;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.isDebug = true;

        instance = this;

        FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().tag("OkHttp").build();
        // This console adapter's isLoggable returns false for every priority, so Logger output
        // reaches only the CSV disk adapter added below.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });

        FormatStrategy formatStrat = CsvFormatStrategy.newBuilder().tag("custom").build();
        Logger.addLogAdapter(new DiskLogAdapter(formatStrat));

        getScreenWH();

        // 异常捕捉类
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        exceptionHandler.init(this.getApplicationContext());

        // 初始化文件
        mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);

        // 获取当前app版本号
        curVersionCode = AppInfo.getCurVersionCode(this.getApplicationContext());

        //设置友盟统计是否采用页面自动统计统计时长模式 false 关闭 true 开启
        MobclickAgent.openActivityDurationTrack(false);

        final PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.setResourcePackageName("lab.tonglu.com.hybriddemo");

        // 消息处理接口
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        // 对自定义消息的处理方式，点击或者忽略
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            // 自定义消息的点击统计
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            // 自定义消息的忽略统计
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                    }
                });
            }

            /**
             * 自定义消息的展示样式
             * @param context 上下文
             * @param msg 消息内容
             * @return 展示样式
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // A builder_id of 1 selects the custom notification_view layout filled with the
                // message title, text and both icons; any other id falls back to the library's
                // default notification.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, getSmallIconId(context, msg));
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //默认为0，若填写的builder_id并不存在，也使用默认。
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // 通知点击处理
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // Builds a relative page path from the JSON in msg.custom. Types 100, 200 and 300
                // append relateId to the signup, class and detail paths; for example,
                // {"type":200,"relateId":"7"} gives "site/class?courseid=7". Type 0, any other
                // type, a null custom field, or a missing "type" or "relateId" key leaves goUrl
                // null.
                Intent intent = new Intent();
                String goUrl = null;
                try {
                    if (msg.custom != null) {
                        JSONObject responseObj = new JSONObject(msg.custom);
                        int type = responseObj.getInt("type");
                        if (type != 0) {
                            String relateId = responseObj.getString("relateId");
                            if (type == 100) {
                                goUrl = "serve/signup?serveid=" + relateId;
                            } else if (type == 200) {
                                goUrl = "site/class?courseid=" + relateId;
                            } else if (type == 300) {
                                goUrl = "site/detail?drycargoid=" + relateId;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When the main screen is the last resumed activity, the page opens in
                // BaseActivity under the "url" extra with request code 2, and nothing happens if
                // no path was built. Otherwise the main screen is started and the path, if any, is
                // passed under the "goUrl" extra.
                if (mCurentActivityWeakRef != null && (mCurentActivityWeakRef.get() instanceof MainMultiActivity)) {
                    if (goUrl != null) {
                        intent.setClass(getApplicationContext(), BaseActivity.class);
                        intent.putExtra("url", goUrl);
                        mCurentActivityWeakRef.get().startActivityForResult(intent, 2);
                    }
                } else {
                    intent.setClass(getApplicationContext(), MainMultiActivity.class);
                    if (goUrl != null) {
                        intent.putExtra("goUrl", goUrl);
                    }

                    // The reference can be non-null while get() returns null after the activity is
                    // collected; the application context starts the main screen then.
                    if (mCurentActivityWeakRef != null && mCurentActivityWeakRef.get() != null) {
                        // CLEAR_TOP removes activities stacked above an existing main screen in
                        // the task; the application-context branch adds NEW_TASK because an
                        // activity started from a non-activity context requires it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mCurentActivityWeakRef.get().startActivity(intent);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
            }

            @Override
            public void onFailure(String code, String message) {

            }
        });

        // Both roots live in Constants; the camera cache directory under the sdcard root is
        // created if it does not exist yet.
        Constants.baseRoot = this.getFilesDir().getAbsolutePath();
        String path = Constants.sdcardRoot + "/cache/Camera/";
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        // Three loader threads, one decoded size per image in memory, a 2 MB memory cache that
        // evicts the least frequently used bitmaps, and a 30 MB disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .diskCacheSize(30 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);

        // Stored statically so getNotificationManager needs no context; it stays null until
        // onCreate reaches this line.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurentActivityWeakRef = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        // 初始化淘宝联盟
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                // Taoke parameters are applied only after the asynchronous SDK init reports
                // success; on failure they are never set.
                AlibcTradeSDK.setTaokeParams(new AlibcTaokeParams( "YOUR_TAOKE_PID", "", ""));
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    /**
     * Synchronized on the class; returns null if called before onCreate has assigned instance.
     */
    public synchronized static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate so that classes outside the main dex
        // can load during setup.
        MultiDex.install(base);
    }

    private void getScreenWH() {
        // 获取屏幕宽高及屏幕密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The shorter side is always stored as width and the longer as height, so the values do
        // not depend on orientation; a 1920x1080 landscape reading gives width 1080 and height
        // 1920.
        if (dm.widthPixels < dm.heightPixels) {
            AppInfo.screenWidth = dm.widthPixels;
            AppInfo.screenHeight = dm.heightPixels;
        } else {
            AppInfo.screenHeight = dm.widthPixels;
            AppInfo.screenWidth = dm.heightPixels;
        }

        AppInfo.density = dm.density;
        // AppInfo.ratio ends up as the smaller of the two sides, each divided by
        // AppInfo.defaultScreenWidth.
        float horizontalRatio = AppInfo.screenWidth / AppInfo.defaultScreenWidth;
        float verticalRatio = AppInfo.screenHeight / AppInfo.defaultScreenWidth;
        AppInfo.ratio = Math.min(horizontalRatio, verticalRatio);
    }

    /**
     * Recreates the helper if it is null, so callers always get one for the same preferences file;
     * synchronized on the application like the thread-map methods.
     */
    public synchronized SharePreferenceUtil getSpUtil() {
        if (mSpUtil == null) {
            mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
        }

        return mSpUtil;
    }

    /**
     * A repeated msgId replaces the thread stored earlier, which is then no longer reachable
     * through this map.
     */
    public synchronized void putThread(String msgId, Thread th) {
        if (downLoadThreads == null) {
            downLoadThreads = Collections.synchronizedMap(new HashMap<String, Thread>());
        }

        downLoadThreads.put(msgId, th);

        Log.i("ppg", "putThread msgId = " + msgId);
    }

    /**
     * Returns null for a null id, before the first putThread, or when no thread is stored under
     * the id.
     */
    public synchronized Thread getThread(String msgId) {
        Thread th = null;
        if (msgId != null && downLoadThreads != null) {
            Log.i("ppg", "getThread msgId = " + msgId);
            th = downLoadThreads.get(msgId);
        }

        return th;
    }

    public synchronized Thread removeThread(String msgId) {
        Thread th = null;
        // The containsKey check means only ids actually present are logged and removed; the
        // removed thread is returned, or null under the same conditions as getThread.
        if (msgId != null && downLoadThreads != null && downLoadThreads.containsKey(msgId)) {
            Log.i("ppg", "removeThread msgId = " + msgId);
            th = downLoadThreads.remove(msgId);
        }

        return th;
    }

    public static NotificationManager nm;

    public static NotificationManager getNotificationManager() {
        return nm;
    }
}
