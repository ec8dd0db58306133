/*
 * Shows a sign-in page in a MyWebView, taking its address from the "url_huo1" intent extra and
 * appending the stored user id as a uid query parameter when the address has none. The web view is
 * set up and loaded in onCreate and again in every onResume, so the page reloads each time the
 * screen comes back. The back arrow moves the shared Constants flag singJifen over to ifJifen
 * before finishing. A private method asks a server API for the user's sign-day points through
 * NetManager.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import java.util.Map;

import org.json.JSONObject;

public class SignActivity extends BaseActivity {
    private Context context;
    private MyWebView daifukuan_webview;
    private FrameLayout fragment_content_daifukuan;
    private ImageView myleft_img;
    private TextView mytv_title;
    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent; the load
     * checks below then skip the web view.
     */
    private String url_sign = "";

    /**
     * Path handed to NetManager for the sign-day points request.
     */
    private String signJiFenAPI = "api/MemberSginApi/GetSignDay";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        fragment_content_daifukuan = (FrameLayout) this.findViewById(R.id.fragment_content_daifukuan);
        daifukuan_webview = (MyWebView) findViewById(R.id.daifukuan_webview);
        View viewtitle = findViewById(R.id.mytitle_include);
        myleft_img = (ImageView) viewtitle.findViewById(R.id.myleft_img);
        mytv_title = (TextView) viewtitle.findViewById(R.id.mytv_title);
        mytv_title.setText("签到有好礼");
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        myleft_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is handed over only once: singJifen is cleared as ifJifen is set, so a
                // second back press leaves both unchanged.
                if(Constants.singJifen){
                    Constants.ifJifen =true;
                    Constants.singJifen = false;
                }
                finish();
            }
        });

        url_sign = getIntent().getStringExtra("url_huo1");
        if(url_sign!= null && !url_sign.equals("")&&!url_sign.contains("uid")){
            if (url_sign.contains("?")) {
                url_sign = url_sign + "&uid=" + userId;
            } else {
                url_sign = url_sign + "?uid=" + userId;
            }
        }
        Log.i("签到ID",String.valueOf(url_sign));
        // initJockey runs before LoadUrl, and initData then receives this activity and the final
        // address.
        if (url_sign != null && daifukuan_webview != null && url_sign != "") {
            daifukuan_webview.initJockey();
            daifukuan_webview.LoadUrl(url_sign);
            daifukuan_webview.initData(SignActivity.this, url_sign);
        }

    }


    @Override
    protected void onResume() {
        // Because onResume also follows onCreate, the page is loaded by both methods when the
        // screen first appears.
        if (url_sign != null && daifukuan_webview != null && url_sign != "") {
            daifukuan_webview.initJockey();
            daifukuan_webview.LoadUrl(url_sign);
            daifukuan_webview.initData(SignActivity.this, url_sign);

        }
        super.onResume();
    }

    /**
	 * 获取用户签到的积分情况
	 *
	 * @param userId 用户ID
	 */
	private void get_signDayMessage(Long userId){
		//连接服务器请求数据
		Map<String, Object> params = AppInfo.getCommonParams();
		// The user id is sent as a Long under the key "UserId", alongside the common parameters
		// from AppInfo.
		params.put("UserId",userId);

		NetManager.Instance().JSONRequestHYData(
                this, signJiFenAPI, params,
                new NetManager.ResultCallback() {
                    @Override
                    public void resultData(String response) {
                        // A null response is ignored without any message.
                        if (response != null) {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                // getBoolean throws when "IsSuccess" is missing or not a boolean,
                                // and the catch below only prints the stack trace.
                                boolean isBizSuccess = responseObj.getBoolean("IsSuccess");
                                if (isBizSuccess) {
                                    JSONObject obj = responseObj.getJSONObject("List");

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
	}
}
