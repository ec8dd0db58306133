/*
 * Reuses MyGridViewAdapter unchanged: the same map keys, cell layout and view recycling. It adds
 * no code beyond its constructor.
 */
package com.lab.web.adapter;

import android.app.Activity;

import java.util.List;
import java.util.Map;

/**
 * 我的：优惠、积分等工具宫格，与订单宫格同样的格子
 */
public class MyYHGridViewAdapter extends MyGridViewAdapter {
    public MyYHGridViewAdapter(List<Map<String, Object>> list, Activity activity) {
        super(list, activity);
    }
}
