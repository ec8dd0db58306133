/*
 * Implements the Baichuan trade callback. Success and failure each end in an info log under TAG,
 * with the failure's code and message. Nothing is passed back to the rest of the app.
 */
package com.lab.web.common;

import android.util.Log;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTradeResult;

/**
 * 淘宝交易回调：打开淘宝页面的结果只记入日志
 */
public class TaoBaoTradeCallback implements AlibcTradeCallback {
    private static final String TAG = "TaoBaoTradeCallback";

    @Override
    public void onTradeSuccess(AlibcTradeResult result) {
        Log.i(TAG, "trade success");
    }

    @Override
    public void onFailure(int code, String msg) {
        Log.i(TAG, "trade failure " + code + ": " + msg);
    }
}
