/*
 * Shows an invite page in a MyWebView, with a back arrow that closes the activity. The URL comes
 * from the inviteURL page extra; when it is empty, the web view is neither set up nor loaded.
 */
package com.lab.web.activity.natives;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lab.web.activity.BaseActivity;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

public class InviteFriendActivity extends BaseActivity implements MyWebView.MyWebViewListener {
    private MyWebView invite_webview;
    private ImageView backleft_img;
    private String inviteURL = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        inviteURL = pageExtra("inviteURL");
        initInvite();
    }
    private void initInvite(){
        invite_webview = (MyWebView)findViewById(R.id.invite_webview);
        backleft_img = (ImageView)findViewById(R.id.backleft_img);
        backleft_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(!TextUtils.isEmpty(inviteURL)){
            // initJockey runs before LoadUrl, and initData receives this activity as its
            // MyWebViewListener along with the same URL.
            invite_webview.initJockey();
            invite_webview.LoadUrl(inviteURL);
            setCurWebView(mMainWebView, inviteURL);
            invite_webview.initData(this, inviteURL);
        }
    }
}
