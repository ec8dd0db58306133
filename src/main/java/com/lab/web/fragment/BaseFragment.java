/*
 * Hosts one MyWebView page inside a BaseActivity and takes its address from the "url" argument.
 * onCreateView tags the address as coming from the Android app, hands the web view its error view
 * and back-home listener, and onActivityCreated then loads it and stores the address the web view
 * reports in loaUrl. onResume and onPause open and close an analytics page visit keyed by that
 * address, and onResume reloads loaUrl when it contains "pzf". Back-home requests from the web
 * view go on to the host activity when it implements BackHomeListener.
 */
package com.lab.web.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.view.MyWebView;
import com.orhanobut.logger.Logger;
import com.tonglu.lab.pengpenggo.R;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements MyWebView.NotifyBackHomeListener {
    /**
     * Holds the host activity, cast in onAttach; it stays null if the activity does not implement
     * BackHomeListener, and then backHome does nothing.
     */
    private BackHomeListener mCallBack;
    protected MyWebView mMainWebView;
    protected FrameLayout mContentLayout, mTabLayout, mNavLayout;
    protected Context mContext;
    protected Activity mActivity;
    /**
     * Holds the address the web view reports right after the first load; onResume reloads it when
     * it contains "pzf".
     */
    private String loaUrl;
    private String url;
    private String[] mResetUrl = new String[]{
            "index.php?r=my/index"};
    private LinearLayout ll_top_status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            url = arguments.getString("url");
            // Appends the entry marker with the right separator: "index.php?r=my/index" becomes
            // "index.php?r=my/index&entry=androidapp", while "site/category" becomes
            // "site/category?entry=androidapp".
            if (url.contains("?")) {
                url += "&entry=androidapp";
            } else {
                url += "?entry=androidapp";
            }
            Logger.i("url标识安卓"+url);
        }
        View view = inflater.inflate(R.layout.fragment_base, null);

        mTabLayout = (FrameLayout) view.findViewById(R.id.fragment_tab_container);// Tab页
        ll_top_status = (LinearLayout) view.findViewById(R.id.ll_top_status);
        mContentLayout = (FrameLayout) view.findViewById(R.id.fragment_content_container);// 内容区

        mNavLayout = (FrameLayout) view.findViewById(R.id.fragment_navigation_container);// 导航
        // 内容区
        mMainWebView = (MyWebView) view.findViewById(R.id.fragment_main_webview);
        View errorView = view.findViewById(R.id.error_page);
        mMainWebView.setErrorView(errorView);
        // Without a "url" argument the web view gets neither initData nor the back-home listener,
        // and onActivityCreated also skips loading.
        if (url != null) {
            Logger.i("BaseFragment初始化:"+url);
            // Requires the host to be a BaseActivity; any other activity throws ClassCastException
            // here and at the setTileVisble call below.
            mMainWebView.initData((BaseActivity) mActivity, url);
            mMainWebView.setBackHomeListener(this);
        }
        ((BaseActivity) mActivity).setTileVisble(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(url)){
            // Loads only after onCreateView has set url and initialised the web view; loaUrl is
            // read right after the load call.
            mMainWebView.LoadUrl(url);
            loaUrl = mMainWebView.getLoaUrl();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallBack = (BackHomeListener) activity;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.title_bg_color));
        }

        super.onResume();
        if (!AppInfo.isEmpty(url)) {
            // Opens an analytics page visit named from url; onPause closes it under the same
            // derived name, so the two must stay paired.
            MobclickAgent.onPageStart(AppInfo.getPageByUrl(url));
        }
        // On each resume, a recorded address containing "pzf" is reloaded through loadUrlRefresh.
        if (!TextUtils.isEmpty(loaUrl) && loaUrl.contains("pzf")) {
            mMainWebView.loadUrlRefresh(loaUrl);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppInfo.isEmpty(url)) {
            MobclickAgent.onPageEnd(AppInfo.getPageByUrl(url));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mMainWebView != null) {
            // Unregisters the web view's reload hook before the fragment is destroyed; the null
            // check covers a fragment whose view was never created.
            mMainWebView.unRegisterReLoad();
        }
        super.onDestroy();
    }

    public void ResetLoadPage() {
    }

    /**
     * 设置标题
     */
    public void updateTitle() {
        mMainWebView.setTitleLayout();
    }

    /**
     * 隐藏返回按钮
     */
    public void setHideBackView() {
        if (mMainWebView != null) {
            mMainWebView.setIsHideBackView(true);
        }
    }

    public MyWebView getWebView() {
        return mMainWebView;
    }

    @Override
    public void backHome() {
        if (mCallBack != null) {
            // Forwards the web view's back-home notification to the host activity, if it listens.
            mCallBack.backHome();
        }
    }

    /**
     * Host activities implement this to receive back-home requests from the embedded page.
     */
    public interface BackHomeListener {
        void backHome();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getActivity().getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent-status bit and AND with its complement clears it, leaving
            // every other window flag as it was; the change applies only once written back with
            // setAttributes.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
