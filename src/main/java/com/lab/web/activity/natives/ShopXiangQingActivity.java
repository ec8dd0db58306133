/*
 * Shows a single web page in a MyWebView, using the URL passed in the "shopURl" extra. The page is
 * set up and loaded in onResume, so it loads again each time the screen comes back to the
 * foreground.
 */
package com.lab.web.activity.natives;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.lab.web.activity.BaseActivity;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

public class ShopXiangQingActivity extends BaseActivity {
    private FrameLayout shop_xiang_qing;
    private MyWebView shop_xiang_webview;
    private String shopURl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_xiang_qing);
        shop_xiang_qing = (FrameLayout) findViewById(R.id.shop_xiang_qing);
        shop_xiang_webview = (MyWebView) findViewById(R.id.shop_xiang_webview);
        // May be null when the extra is absent; onResume checks for that before using it.
        shopURl = pageExtra("shopURl");
    }

    @Override
    protected void onResume() {
        // Loading needs a non-null, non-empty URL and the web view found in onCreate; otherwise
        // the screen stays blank.
        if (shopURl!=null&&shop_xiang_webview!=null&&!shopURl.equals("")) {
            shop_xiang_webview.initJockey();
            shop_xiang_webview.initData(this, shopURl);
            shop_xiang_webview.LoadUrl(shopURl);
        }
        super.onResume();
    }
}
