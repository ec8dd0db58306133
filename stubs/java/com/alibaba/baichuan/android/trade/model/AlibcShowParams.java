// Stand-in for the Baichuan trade SDK's AlibcShowParams: how and in which client a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean needBack) {
    }

    public void setClientType(String clientType) {
    }
}
