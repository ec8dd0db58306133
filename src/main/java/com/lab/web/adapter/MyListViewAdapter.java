/*
 * Adapts a replaceable list of maps to my_listview_item rows, each with an icon from "img_zuo" and
 * a label from "txt". getList hands out the same list, so callers can edit it in place. setList
 * only swaps the reference and does not notify the view, so callers call notifyDataSetChanged
 * afterwards for the new rows to appear.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

/**
 * 我的：列表行。每项 "img_zuo" 为左侧图标（0 为无），"txt" 为文字
 */
public class MyListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, Object>> mList;

    public MyListViewAdapter(Context context, List<Map<String, Object>> list) {
        mContext = context;
        mList = list;
    }

    public List<Map<String, Object>> getList() {
        return mList;
    }

    /**
     * getCount and getView read the new list on the next layout pass.
     */
    public void setList(List<Map<String, Object>> list) {
        mList = list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_listview_item, parent, false);
        }
        Map<String, Object> map = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.mylv_img)).setImageResource((Integer) map.get("img_zuo"));
        ((TextView) convertView.findViewById(R.id.mylv_txt)).setText((String) map.get("txt"));
        return convertView;
    }
}
