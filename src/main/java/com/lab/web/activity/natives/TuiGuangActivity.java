/*
 * Shows the "my promotion" screen: a title bar whose back arrow finishes the activity, above a
 * MyWebView. The web view always loads the fixed path "promote/promotion", while the
 * "url_tuiguang" extra is passed only to initData.
 */
package com.lab.web.activity.natives;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lab.web.activity.BaseActivity;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

public class TuiGuangActivity extends BaseActivity {

    private MyWebView tuiguang_webview;
    private ImageView myleft_img;
    private TextView mytv_title;
    private String url_tuiguang = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_guang);
        // pageExtra supplies the address used by initData; it does not change the page that is
        // loaded.
        url_tuiguang = pageExtra("url_tuiguang");
        initTGView();
        // initTGView must have found the web view in the layout before the page can load.
        if ( url_tuiguang != "" && tuiguang_webview != null) {
            tuiguang_webview.initJockey();
            tuiguang_webview.LoadUrl("promote/promotion");
            tuiguang_webview.initData(TuiGuangActivity.this, url_tuiguang);
        }
    }

    /**
     * Runs after setContentView, since it looks up views inside activity_tui_guang, including the
     * included title bar.
     */
    private void initTGView() {
        View viewtitle = findViewById(R.id.mytitle_includetg);
        myleft_img = (ImageView) viewtitle.findViewById(R.id.myleft_img);
        mytv_title = (TextView) viewtitle.findViewById(R.id.mytv_title);
        mytv_title.setText("我的推广");
        tuiguang_webview = (MyWebView) findViewById(R.id.tuiguang_webview);
        myleft_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
