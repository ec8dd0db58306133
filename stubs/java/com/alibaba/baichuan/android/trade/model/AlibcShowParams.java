// Stand-in for the Baichuan trade SDK's AlibcShowParams: how and in which client a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public OpenType openType;
    public boolean needBack;
    public String clientType;

    public AlibcShowParams(OpenType openType, boolean needBack) {
        this.openType = openType;
        this.needBack = needBack;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
