/*
 * Guide screen built on BaseActivity. It declares a view pager, its adapter, an indicator-dot
 * container, and lists for dot views and page data, while onCreate runs only the parent's setup.
 */
package com.lab.web.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.lab.web.adapter.GuidPageAdapter;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidActivity extends BaseActivity {
    private ViewPager mViewPager;
    private GuidPageAdapter mGuidPageAdapter;
    private LinearLayout mPointsLL;

    private ArrayList<View> pointViews = new ArrayList<View>();
    private ArrayList<String> mGuidData = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
