/*
 * Shows a payment web page and hands payment-app links to other apps. initView enables JavaScript
 * and DOM storage, loads the "url" argument and installs a client that sends Alipay and WeChat pay
 * links to external activities. Other links load with a Referer header and reveal a button.
 * onResume and that button both load the pzf page for the stored user id and hide the button
 * again, so the fragment returns to that page on every resume.
 */
package com.lab.web.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lab.web.MyApplication;
import com.tonglu.lab.pengpenggo.R;

import java.util.HashMap;
import java.util.Map;

public class PPayFragment extends Fragment implements View.OnClickListener {
    WebView payWebView;
    ImageView btnPpay;
    RelativeLayout llPay;
    private Context mContext;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ppay, container, false);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments!=null){
            url = arguments.getString("url");
        }
        payWebView=(WebView)inflate.findViewById(R.id.pay_webView);
        btnPpay=(ImageView)inflate.findViewById(R.id.btn_ppay);
        llPay=(RelativeLayout)inflate.findViewById(R.id.ll_pay);
        initView();
        return inflate;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        btnPpay.setOnClickListener(this);

        WebSettings webSettings = payWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Loads the argument address; onResume, which runs after onCreateView, then loads the pzf
        // page.
        payWebView.loadUrl(url);


        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)

            {
                // 支付宝调起时
                if (url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                } else if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("http://weixin/wap/pay")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://shop.example");
                    // Other links load with a fixed Referer header, and the button that returns to
                    // the pzf page becomes visible.
                    view.loadUrl(url, extraHeaders);
                    btnPpay.setVisibility(View.VISIBLE);
                    return false;
                }

                // Returning true tells the WebView the payment link was handled by starting
                // another activity.
                return true;
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        //拿到用户id
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        // The user id from stored preferences goes into the uid parameter together with from=app.
        payWebView.loadUrl("http://pzf.shop.example" + "?uid=" + userId + "&from=app");
        btnPpay.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {

        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        payWebView.loadUrl("http://pzf.shop.example" + "?uid=" + userId + "&from=app");
        btnPpay.setVisibility(View.GONE);
    }
}
