/*
 * Shows one home tab as a MyWebView page chosen from its arguments. Type 100 loads the site index
 * with a touch band sized from the screen height, type 300 loads the farm page, and any other type
 * loads the app index for the tab's navigation and template ids. The page loads in onCreateView
 * through initView and initData, which then sets isInit. Visibility changes run isCanLoadData,
 * whose loadData only sets mHasLoadedOnce. The fragment stays registered on EventBus until
 * onDestroy and reloads its page when the string "send_succeed" is posted.
 */
package com.lab.web.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class TabFirstFrangment extends BaseFragment {
    private View view;
    private Context context;
    private int navigationId;
    private int templateid;
    private int mCurIndex = -1;
    // 在使用ViewPager的时候，它会默认加载相邻的界面，即使fragement不可见的时候，
    // 因此，onCreateView一样会被调用，UI相关的操作会有影响。
    // isInit一个标记，用于跟踪fragement的UI是否初始化完毕
    protected boolean isInit = false;
    private boolean isPrepared;
    private MyWebView myWebView;
    private boolean mHasLoadedOnce = false;
    private String link;
    /**
     * Bundle.getInt returns 0 when "type" is missing, so this 200 is always overwritten and a
     * missing type falls into the default branch.
     */
    private int type = 200;
    private boolean bottom = true;

    public TabFirstFrangment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.tab_first_frangment, container, false);
        context = getActivity();
        initView(view);
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        myWebView = (MyWebView) view.findViewById(R.id.webview);
        myWebView.initJockey();
        navigationId = getArguments().getInt("position");
        type = getArguments().getInt("type");

        templateid = getArguments().getInt("templateid");
        link = getArguments().getString("Link");

        initData();
    }

    public void initData() {
        if (type == 100) { // 本地生活
            // The web view is hidden when getVersion() returns true.
            if (MyApplication.getInstance().getSpUtil().getVersion()) {
                myWebView.setVisibility(View.GONE);
            } else {
                myWebView.setVisibility(View.VISIBLE);
            }
            // 获取屏幕信息
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // 屏幕高
            int heightPixels = displayMetrics.heightPixels;

            // Touch band edges are pixel rows taken from the screen height: 1920 px gives 855 for
            // buttom and 360 for top.
            int buttom = (int) (heightPixels * 0.4453125);
            int top = (int) (heightPixels * 0.1875);

            myWebView.onTouchWebView(buttom, top);

            myWebView.LoadUrl("http://m.shop.example/" + "site/index?entry=androidapp");

            Log.i("url", "http://m.shop.example/" + "site/index?entry=androidapp");
        } else if (type == 300) { // 种果园
            myWebView.LoadUrl("http://m.shop.example/" + "site/farm");
            Log.i("url", "http://m.shop.example/" + "site/farm");
        } else {
            // For navigationId 3 and templateid 2 the path becomes
            // site/appindex?navigationid=3&templateid=2.
            myWebView.LoadUrl("http://m.shop.example/" + "site/appindex" + "?" + "navigationid=" + navigationId + "&templateid=" + templateid);
            Log.i("url", "http://m.shop.example/" + "site/appindex" + "?" + "navigationid=" + navigationId + "&templateid=" + templateid);
        }

        // Runs after the load in every branch, always with the site index path rather than the
        // page just loaded.
        myWebView.initData(((BaseActivity) context), "site/index?entry=androidapp");
        isInit = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 1、进行懒加载的前提是fragment视图已经初始化完毕，那么就必须判断 View是否初始化
     * 2、判断viewPager所加载的fragment是否为当前正在展示的fragment
     * 3、判断是否已经加载过一次，因为不想每次显示都去重复加载数据
     */
    public void isCanLoadData() {
        if (isInit && getUserVisibleHint() && !mHasLoadedOnce) {
            loadData();
        }
    }

    private void loadData() {
        mHasLoadedOnce = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    private void initDataAgain(String str) {
        if (str.equals("send_succeed")) {
            initData();
        }
    }
}
