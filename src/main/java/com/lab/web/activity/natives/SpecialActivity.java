/*
 * Opens a campaign page in a MyWebView from the "url_special" extra. When the address contains
 * "site/active", everything before that segment is cut off, so the web view is given a path
 * starting at it. The page is loaded once in onCreate, and every title, cart and rice-bag callback
 * from the web view is ignored.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.lab.web.activity.BaseActivity;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

public class SpecialActivity extends BaseActivity {

    private Context context;
    private MyWebView special_webview;
    private String url_special = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        context = this;
        url_special = pageExtra("url_special");
        if (url_special != null && url_special.contains("site/active")) {
            url_special = url_special.substring(url_special.indexOf("site/active"), url_special.length());
        }
        initSpecial();
    }

    private void initSpecial() {
        special_webview = (MyWebView) findViewById(R.id.special_webview);
        // Nothing is loaded when the extra is missing or the layout has no special_webview.
        if (url_special != null && special_webview != null && url_special != "") {
            special_webview.initJockey();
            special_webview.LoadUrl(url_special);
            // Every listener method is empty, so requests from the page to change the title or
            // show a cart count have no effect here.
            special_webview.initData(new MyWebView.MyWebViewListener() {
                @Override
                public void updateTitle(RelativeLayout titleLayout) {

                }

                @Override
                public void clearTitle() {

                }

                @Override
                public void toggleTitle() {

                }

                @Override
                public void shopcartNum(int num) {

                }

                @Override
                public void showRiceBag() {

                }

            }, url_special);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
