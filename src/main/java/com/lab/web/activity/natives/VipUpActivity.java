/*
 * Hosts the member upgrade and recharge web page in a WebView, with the current user id appended
 * to its url. Payment-scheme links clicked inside the page are handed to external apps, and other
 * links are reloaded in the WebView with a Referer header. The right title icon opens a share
 * popup that shares an invitation link to WeChat. The link carries the userId that initViews
 * stored.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.view.SharePopWin;
import com.tonglu.lab.pengpenggo.R;

import java.util.HashMap;
import java.util.Map;

import lab.tonglu.com.sharelib.ImageHelper;
import lab.tonglu.com.sharelib.ShareHelper;

//vip 升级 充值 动态页面
public class VipUpActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout llVipup;
    WebView webview;
    ImageView myleftImg,myrightImg;
    TextView mytvTitle;
    private Context mContext;
    LinearLayout myTitleLayout;
    private SharePopWin sharePopWin;
    private String  userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_up);
        mytvTitle = (TextView) findViewById(R.id.mytv_title);
        myleftImg = (ImageView) findViewById(R.id.myleft_img);
        myTitleLayout = (LinearLayout) findViewById(R.id.my_title_layout);
        webview = (WebView) findViewById(R.id.vip_webview);
        myrightImg = (ImageView) findViewById(R.id.myright_img);
        llVipup = (LinearLayout) findViewById(R.id.ll_vipup);

        mContext=this;

        initViews();
        myrightImg.setOnClickListener(this);
        myleftImg.setOnClickListener(this);
    }

    private void initViews() {
        myrightImg.setVisibility(View.VISIBLE);
        mytvTitle.setText("会员升级");
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true); //支持JS
        settings.setDomStorageEnabled(true);  //H5 应用
        // userId is kept in a field because sharePay builds the invitation link from it, so
        // initViews must run before any share.
        userId=MyApplication.getInstance ().getSpUtil ().getUserId ();
        String  memberUrl = "http://pzf.shop.example/index.php/integral/integral/memberindex/userid/"+userId;


        webview.loadUrl(memberUrl);

        // The client is installed after the first loadUrl, so it applies to navigations the page
        // starts afterwards.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true 表示由外部应用处理，false 表示由 webview 打开
                boolean handled = true;
                // Alipay links are opened by an external app; the empty catch swallows the failure
                // when no app can handle the intent.
                if (url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if(url.startsWith("weixin://wap/pay?") || url.startsWith("http://weixin/wap/pay")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }else {
                    // Any other url is loaded into the same WebView with a Referer header, and
                    // handled becomes false.
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://shop.example");
                    view.loadUrl(url, extraHeaders);
                    handled = false;
                }

                return handled;
            }
        });
    }

    /**
     * Builds a share popup whose single click listener serves both WeChat buttons and shows it
     * centred over the page layout.
     */
    private void  sharePay(){
        sharePopWin = new SharePopWin(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享的标题
                String title = "卉支付";
                // 分享的图片
                String image = "";
                String content = "邀您加入卉支付。";
                String  urls = "http://m.shop.example/site/hui?ShopUserId="+userId;//分享链接
                int pic =R.drawable.huipay;
                // The tapped icon picks the target: iv_wx_friends shares to a chat and
                // iv_wx_moments to the timeline; other ids share nothing.
                switch (v.getId()){
                    case R.id.iv_wx_friends://微信好友
                        ShareHelper.share(mContext, ShareHelper.ShareTo.WXSESSION, title, content, image, urls, ImageHelper.getdefaultBitmap(mContext, pic), null, null);
                        break;
                    case R.id.iv_wx_moments://微信朋友圈
                        ShareHelper.share(mContext,ShareHelper.ShareTo.WXTIMELINE,title,content,image,urls,ImageHelper.getdefaultBitmap(mContext,pic),null,null);
                        break;
                }
                // The popup is dismissed on every click, including ids matched by neither case.
                sharePopWin.dismiss();

            }
        });
        sharePopWin.showAtLocation(llVipup, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myleft_img:
                finish();
                break;
            // The share icon is made visible in initViews, which runs before these listeners are
            // set.
            case R.id.myright_img: //右上角点击  弹出分享
                sharePay();
                break;
        }
    }
}
