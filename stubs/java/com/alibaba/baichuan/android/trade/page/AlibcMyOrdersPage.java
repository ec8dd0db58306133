// Stand-in for the Baichuan trade SDK's AlibcMyOrdersPage: the user's orders, one status tab or all.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    public AlibcMyOrdersPage(int status, boolean allOrders) {
    }
}
