// Stand-in for the Baichuan trade SDK's AlibcTaokeParams: the affiliate ids passed with a trade page.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String subPid, String unionId) {
    }
}
