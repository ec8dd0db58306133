/*
 * Backs a view pager with a list of fragments and a matching list of titles, and the tab labels
 * come from getPageTitle. Both lists are read at the same position, so titles must be at least as
 * long as fragments.
 */
package com.lab.web.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页顶部 Tab 的页面适配器，页标题即 Tab 文字
 */
public class PublicMenuAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public PublicMenuAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // Only the fragment list sets the page count, so an extra title is never asked for.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
