/*
 * Hosts a titled screen around MyWebView. onCreate inflates activity_base, binds its views in
 * initView and, when the intent carries a url, makes the main web view current and loads it. The
 * current web view and its url are the state later steps use: the MyWebViewListener title
 * callbacks, reloadPage, and onActivityResult, which routes page-return, image and scan results
 * back into it. Subclasses that call setContentView again keep these fields pointing at the
 * activity_base views.
 */
package com.lab.web.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.ImageHelper;
import com.lab.web.common.update.UpdateAppReceiver;
import com.lab.web.data.SeralizableMap;
import com.lab.web.entity.LogUtil;
import com.lab.web.view.MyWebView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;
import java.io.IOException;

import lab.tonglu.com.loginlib.AuthorLoginHelper;

/**
 * 通用网页界面：标题栏、Tab 区、内容区（网页）、底部导航；其他原生界面的基类
 */
public class BaseActivity extends FragmentActivity implements MyWebView.MyWebViewListener {
    protected Context myContext;
    /**
     * 标题布局
     */
    protected FrameLayout mTitleLayout;
    /**
     * 返回按钮
     */
    protected View mBackView;
    protected FrameLayout mTabLayout;
    protected FrameLayout mNavigationLayout;
    protected MyWebView mMainWebView;
    /**
     * Results and reloads go to this view. It is set through setCurWebView and stays null until a
     * url is loaded.
     */
    protected MyWebView mCurWebView;
    /**
     * onActivityResult reloads this url and can replace it with the newUrl it is given.
     */
    protected String mCurUrl;

    private TextView mTitleView;
    private View mWelcomeView;
    private UpdateAppReceiver updateAppReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = this;
        setContentView(R.layout.activity_base);
        initView();

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            mTitleView.setText(title);
        }
        // With no url the main web view is never loaded and mCurWebView stays null, so
        // onActivityResult ignores web-view results.
        if (!AppInfo.isEmpty(url)) {
            mMainWebView.initData(this, url);
            // setCurWebView also calls setTitleLayout on the view before the load starts.
            setCurWebView(mMainWebView, url);
            mMainWebView.LoadUrl(url);
        }
    }

    /**
     * 绑定view
     */
    protected void initView() {
        mTitleLayout = (FrameLayout) findViewById(R.id.base_title_container);
        mBackView = findViewById(R.id.imbtn_back);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTabLayout = (FrameLayout) findViewById(R.id.base_tab_container);
        mNavigationLayout = (FrameLayout) findViewById(R.id.base_navigation_container);
        mMainWebView = (MyWebView) findViewById(R.id.base_webview);
        mMainWebView.setErrorView(findViewById(R.id.error_page));
        mWelcomeView = findViewById(R.id.main_welcome);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The named extra, or the "url" of the page's map ("data") when a page started this screen by name. */
    protected String pageExtra(String name) {
        SeralizableMap data = (SeralizableMap) getIntent().getSerializableExtra("data");
        // An extra with that name wins, and the data map is used only when that extra is missing.
        // Example: with data = {url: "a"} and no "title" extra, pageExtra("title") returns "a",
        // because the map's url is returned whatever name is asked for.
        return getIntent().hasExtra(name) || data == null ? getIntent().getStringExtra(name) : (String) data.getMap().get("url");
    }

    public void setCurWebView(MyWebView webView, String url) {
        mCurWebView = webView;
        mCurUrl = url;
        if (webView != null) {
            webView.setTitleLayout();
        }
    }

    public MyWebView getCurWebView() {
        return mCurWebView;
    }

    public void reloadPage() {
        if (mCurWebView != null) {
            mCurWebView.LoadUrl(null);
        }
    }

    @Override
    public void updateTitle(RelativeLayout mainTitleLayout) {
        if (mTitleLayout == null) {
            return;
        }
        if (mainTitleLayout == null) {
            clearTitle();
            return;
        }
        // A view can have only one parent, and addView throws if it already has one. The title is
        // therefore detached from its old container first.
        if (mainTitleLayout.getParent() != null) {
            ((ViewGroup) mainTitleLayout.getParent()).removeView(mainTitleLayout);
        }
        // The container holds one title at a time, so the previous one is dropped.
        mTitleLayout.removeAllViews();
        mTitleLayout.addView(mainTitleLayout);
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearTitle() {
        if (mTitleLayout != null) {
            mTitleLayout.removeAllViews();
            mTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleTitle() {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(mTitleLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void showRiceBag() {
        // Shows the badge again from the count kept in AppInfo.
        shopcartNum(AppInfo.shopcartNum);
    }

    @Override
    public void shopcartNum(int number) {
        // The badge exists only when the current title layout contains shopcart_num; otherwise the
        // call does nothing.
        TextView numView = mTitleLayout == null ? null : (TextView) mTitleLayout.findViewById(R.id.shopcart_num);
        if (numView != null) {
            numView.setText(String.valueOf(number));
            // A count of 0 or less hides the badge.
            numView.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setTileVisble(boolean isVisible) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 欢迎页：首页加载完成时隐藏，页面加载不出来时最多显示 3 秒
     */
    public void showWelcome() {
        if (mWelcomeView != null) {
            mWelcomeView.setVisibility(View.VISIBLE);
            // Hides the welcome view after 3000 ms even if no page finishes. If hideWelcome has
            // already run, the delayed call just sets GONE again.
            mWelcomeView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideWelcome();
                }
            }, 3000);
        }
    }

    public void hideWelcome() {
        if (mWelcomeView != null) {
            mWelcomeView.setVisibility(View.GONE);
        }
    }

    public void setDebugInfo(String info) {
        if (LogUtil.isDebug) {
            Log.d("BaseActivity", info);
        }
    }

    public void showKeyboard(int delayMillis) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput toggles the keyboard, so if it is already shown this hides it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }, delayMillis);
    }

    public void hideKeyboard() {
        // Hiding needs a focused view's window token; with no focus, nothing happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 拍照，结果在 onActivityResult 的请求 4 中处理
     */
    public void takePhoto() {
        // This is the same fixed path that onActivityResult reads back for request 4, so each
        // photo replaces the last one.
        File file = new File(Constants.sdcardRoot + "/cache/Camera/head_icon.jpg");
        // The camera app writes to EXTRA_OUTPUT, so the folder must exist before the camera
        // starts.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and released in onPause, so the update broadcast is received only
        // while this screen is in front.
        updateAppReceiver = new UpdateAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ation.update.ppg.app.check");
        registerReceiver(updateAppReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (updateAppReceiver != null) {
            unregisterReceiver(updateAppReceiver);
            updateAppReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMainWebView != null) {
            mMainWebView.unRegisterReLoad();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These two request codes go to Tencent.onActivityResultData with the login helper's QQ
        // listener. Every result is also passed to the Weibo SSO handler when one exists.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    AuthorLoginHelper.getInstance().QQLoginListener);
        }
        SsoHandler ssoHandler = AuthorLoginHelper.getInstance().getSsoHandler();
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // All the request codes below feed the current web view, so they are dropped when there is
        // none.
        if (mCurWebView == null) {
            return;
        }
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int code = data.getIntExtra("code", 0);
                // Code 1 calls clickLoginCompletion with the page's callback url, then broadcasts
                // ACTION_RELOAD_VIEW through the application context.
                if (code == 1) {
                    mCurWebView.clickLoginCompletion(1, mCurWebView.getCallbackUrl());
                    Intent intent = new Intent();
                    intent.setAction(MyWebView.ACTION_RELOAD_VIEW);
                    getApplicationContext().sendBroadcast(intent);
                } else if (code == 2) {
                    String newUrl = data.getStringExtra("newUrl");
                    if (newUrl != null) {
                        // Example: "a/b" becomes "a/b?entry=androidapp", and "a/b?x=1" becomes
                        // "a/b?x=1&entry=androidapp".
                        newUrl += newUrl.contains("?") ? "&entry=androidapp" : "?entry=androidapp";
                        mCurUrl = newUrl;
                        // The new url is recorded with setIsHasLoaded(false) before LoadUrl. With
                        // no newUrl, the old mCurUrl is loaded again.
                        mCurWebView.setIsHasLoaded(mCurUrl, false);
                    }
                    mCurWebView.LoadUrl(mCurUrl);
                } else {
                    // Any other code hands the returned map back to the page through
                    // PageBackCallback.
                    SeralizableMap map = (SeralizableMap) data.getSerializableExtra("result");
                    if (map != null) {
                        mCurWebView.PageBackCallback(map.getMap());
                    }
                }
            } else if (resultCode == 2) {
                // Result code 2 on a page request reloads the current url.
                mCurWebView.LoadUrl(mCurUrl);
            }
        } else if (requestCode == 3 || requestCode == 4) {
            String path = null;
            // Request 4 (the camera) reads the fixed photo file. Request 3 reads the picked
            // image's Uri, trying the non-standard path first and the image-path lookup second.
            if (resultCode == Activity.RESULT_OK && requestCode == 4) {
                File file = new File(Constants.sdcardRoot + "/cache/Camera/head_icon.jpg");
                path = file.exists() ? file.getAbsolutePath() : null;
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                path = ImageHelper.getAbsolutePathFromNoStandardUri(data.getData());
                if (AppInfo.isEmpty(path)) {
                    path = ImageHelper.getAbsoluteImagePath(this, data.getData());
                }
            }
            // With no path, which includes a cancelled pick, ChooseFileCallMethod still gets
            // called, with null.
            if (AppInfo.isEmpty(path)) {
                mCurWebView.ChooseFileCallMethod(null);
            } else {
                // The thumbnail goes under baseRoot rather than sdcardRoot and is named "thumb_"
                // plus the source file's name.
                String thumbPath = Constants.baseRoot + "/cache/Camera/thumb_" + AppInfo.getFileName(path);
                try {
                    // 800 and 90 are passed straight to createImageThumbnail. If it throws, the
                    // trace is printed and the upload is still attempted with thumbPath.
                    ImageHelper.createImageThumbnail(myContext, path, thumbPath, 800, 90);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCurWebView.uploadImgToService(thumbPath);
            }
        } else if (requestCode == 20 && resultCode == Activity.RESULT_OK && data != null) {
            // Request 20 hands back the scan result with its index, which defaults to 0.
            mCurWebView.callBackScanResult(data.getIntExtra("index", 0), data.getStringExtra("result"));
        }
    }
}
