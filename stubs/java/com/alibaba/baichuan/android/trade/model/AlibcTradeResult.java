// Stand-in for the Baichuan trade SDK's AlibcTradeResult: the outcome of a finished trade (none here).
package com.alibaba.baichuan.android.trade.model;

public class AlibcTradeResult {
}
