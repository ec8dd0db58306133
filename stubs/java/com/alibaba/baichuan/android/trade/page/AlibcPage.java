// Stand-in for the Baichuan trade SDK's AlibcPage: any Taobao page given by URL.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public AlibcPage(String url) {
    }
}
