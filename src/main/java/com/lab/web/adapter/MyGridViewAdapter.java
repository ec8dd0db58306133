/*
 * Feeds a grid from a list of maps, turning each map into one my_gridview_item cell. getView
 * reuses a recycled cell when the grid passes one in, and rebinds both the image and the label on
 * every call, so a cell never keeps content from an earlier position. The adapter holds the
 * caller's list itself, so changes to that list show once the grid is refreshed.
 */
package com.lab.web.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

/**
 * 我的：订单宫格。每项 "img" 为图片资源，"txt" 为文字资源或文字；角标由 MyFragment 设置
 */
public class MyGridViewAdapter extends BaseAdapter {
    private List<Map<String, Object>> mList;
    private Activity mActivity;

    public MyGridViewAdapter(List<Map<String, Object>> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.my_gridview_item, parent, false);
        }
        Map<String, Object> map = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.mygv_img)).setImageResource((Integer) map.get("img"));
        Object txt = map.get("txt");
        TextView textView = (TextView) convertView.findViewById(R.id.mygv_txt);
        // An Integer is used as a string resource id, and any other value is cast to String.
        if (txt instanceof Integer) {
            textView.setText((Integer) txt);
        } else {
            textView.setText((String) txt);
        }
        return convertView;
    }
}
