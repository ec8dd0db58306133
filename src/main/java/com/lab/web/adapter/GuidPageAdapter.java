/*
 * Pager adapter that makes one stretched ImageView per drawable id, in list order, and removes
 * that view from the pager when its page is destroyed.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The guide pages: one full-size picture per page.
 */
public class GuidPageAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private ArrayList<Integer> mData = new ArrayList<Integer>();

    public GuidPageAdapter(Context context) {
        mContext = context;
    }

    /** The pictures' resource ids, in page order. */
    public void setData(ArrayList<Integer> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison
        // matches the two.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(mData.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are built fresh each time; no view is kept for reuse.
        container.removeView((View) object);
    }
}
