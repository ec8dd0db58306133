/*
 * Passes SwipeRecycleAdapter the msg_swipe_item layout, the data and null as its fourth argument.
 * It adds no code beyond this constructor.
 */
package com.lab.web.adapter;

import android.content.Context;

import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

/**
 * 消息列表的适配器：每行消息带左滑出的删除按钮
 */
public class SwipeAdapter extends SwipeRecycleAdapter {
    public SwipeAdapter(Context context, List<Map<String, Object>> data) {
        super(R.layout.msg_swipe_item, data, context, null);
    }
}
