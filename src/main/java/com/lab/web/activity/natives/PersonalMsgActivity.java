/*
 * Shows the user's profile page in a MyWebView loaded from the "url_huo_personal" extra and passes
 * activity results back into that web view. Request code 2 carries login completion, a replacement
 * URL, or page-back data. Request codes 4 (camera) and 3 (album) supply an image, which is
 * thumbnailed and uploaded through the web view. Of the MyWebViewListener callbacks, only
 * clearTitle does anything: it clears the stored user id.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.ImageHelper;
import com.lab.web.data.SeralizableMap;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 个人信息界面
 */
public class PersonalMsgActivity extends BaseActivity implements MyWebView.MyWebViewListener{

	private MyWebView personal_webview;
	private LinearLayout personal_pup_layout;
	private ImageView myleft_img;
	private TextView mytv_title;
    private LinearLayout ll_top_status;
	private String login_mine;
    private FrameLayout mMainLayout;
	private Context myContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext = this;
		setContentView(R.layout.activity_personal_msg);
        personal_webview = (MyWebView) findViewById(R.id.personal_webview);
		initPersonal();
	}
	
	private void initPersonal() {
		personal_pup_layout = (LinearLayout) findViewById(R.id.personal_pup_layout);
        ll_top_status = (LinearLayout) findViewById(R.id.ll_top_status);
		View viewtitle = findViewById(R.id.personaltitle_include);
		myleft_img = (ImageView) viewtitle.findViewById(R.id.myleft_img);
		mytv_title = (TextView) viewtitle.findViewById(R.id.mytv_title);
		mytv_title.setText("个人信息");

		myleft_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		login_mine = getIntent().getStringExtra("url_huo_personal");

		// Without the extra, the web view is never initialised or loaded.
		if (login_mine != null) {
            personal_webview.initJockey();
            personal_webview.loadUrlRefresh(login_mine);
            personal_webview.initData(this,login_mine);
		}
	}

	@Override
	protected void onResume() {
		// Runs only when the loaded URL is exactly "member/myinformation"; it makes the same null
		// call to ChooseFileCallMethod as the cancelled-pick branches in onActivityResult.
		if ("member/myinformation".equals(login_mine)&& personal_webview != null) {
            personal_webview.ChooseFileCallMethod(null);
		}
		super.onResume();
	}
    
	@Override
	public void updateTitle(RelativeLayout titleLayout) {
		
	}

	@Override
	public void clearTitle() {
		MyApplication.getInstance().getSpUtil().setUserId(null);
	}

	@Override
	public void toggleTitle() {
		
	}

	@Override
	public void showRiceBag() {
		
	}

	@Override
	public void shopcartNum(int num) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (personal_webview != null) {
            personal_webview.unRegisterReLoad();
		}
	}
	/**
	 * 返回数据
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // This block needs both a result Intent and RESULT_OK, and handles only request code 2.
        if (data != null && resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				// A missing "code" extra defaults to 0 and so reaches the final else branch, which
				// reads the "result" map.
				int code = data.getIntExtra("code", 0);
				if (code == 1) {
                    if (personal_webview != null) {
                        String callbackUrl = personal_webview.getCallbackUrl();
                        personal_webview.clickLoginCompletion(1, callbackUrl);
					}
					// After login completion, the reload broadcast goes out through the
					// application context to any receiver registered for ACTION_RELOAD_VIEW.
					Intent intent = new Intent();
					intent.setAction(MyWebView.ACTION_RELOAD_VIEW);
					getApplicationContext().sendBroadcast(intent);
				} else if (code == 2) {
					String newUrl = data.getStringExtra("newUrl");
					if (newUrl != null) {
						// The marker parameter uses the right separator: "a/b" becomes
						// "a/b?entry=androidapp", and "a/b?x=1" becomes
						// "a/b?x=1&entry=androidapp".
						if (newUrl.contains("?")) {
							newUrl = newUrl + "&entry=androidapp";
						} else {
							newUrl = newUrl + "?entry=androidapp";
						}
						login_mine = newUrl;
						personal_webview.setIsHasLoaded(login_mine, false);
					}
					if (personal_webview != null) {
						personal_webview.LoadUrl(login_mine);
					}
				} else {
					SeralizableMap tmpmap = (SeralizableMap) data.getSerializableExtra("result");
					if (null != tmpmap) {
						Map<Object, Object> resultMap = tmpmap.getMap();
                        if (personal_webview != null) {
                            personal_webview.PageBackCallback(resultMap);
						}
					}
				}

			}
		}
		// This block is independent of the one above; it handles the image requests and also runs
		// when data is null, which the camera branch does not need.
		if (resultCode == Activity.RESULT_OK) {
			// 从相机
			if (requestCode == 4) {
				// The camera result is looked for at a fixed path. When no file is there, the web
				// view is called with null instead of uploading.
				String img_path = Constants.sdcardRoot + "/cache/Camera/head_icon.jpg";
				if (new File(img_path).exists()) {
					ScaleImageBeforeCommit(img_path);
				} else {
                    if (personal_webview != null) {
                        personal_webview.ChooseFileCallMethod(null);
					}
				}
			} else if (requestCode == 3) {	// 从相册
				if (data != null) {
					Uri imgUri = data.getData();
					String img_path = null;

					// The path is resolved from the URI as a non-standard URI first; only when
					// that gives an empty path is the second lookup through the activity used.
					img_path = ImageHelper.getAbsolutePathFromNoStandardUri(imgUri);
					if(AppInfo.isEmpty(img_path)){
						img_path = ImageHelper.getAbsoluteImagePath((Activity) myContext, imgUri);
					}

					ScaleImageBeforeCommit(img_path);

				} else {
                    if (personal_webview != null) {
                        personal_webview.ChooseFileCallMethod(null);
					}
				}
			}

		}
		// Request code 2 with result code 2 is a custom result, not RESULT_OK (which is -1), so it
		// skips the block above and reloads the current URL.
		if (requestCode == 2) {
			if (resultCode == 2) {
                if (personal_webview != null) {
                    personal_webview.LoadUrl(login_mine);
				}
			}
		}
	}
	
	private void ScaleImageBeforeCommit(String img_path) {
		// The thumbnail goes to a fixed folder under a "thumb_" name: head_icon.jpg becomes
		// thumb_head_icon.jpg under baseRoot/cache/Camera.
		String cur_file_name = AppInfo.getFileName(img_path);
		String thumb_name = "thumb_" + cur_file_name;
		String thumb_path = Constants.baseRoot + "/cache/Camera/" + thumb_name;
		try {
			// Makes a thumbnail of the image (the 800 and 90 arguments are passed to ImageHelper);
			// if creating it threw, nothing is uploaded and the user is asked for another picture.
			ImageHelper.createImageThumbnail(myContext, img_path, thumb_path, 800, 90);
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(myContext, "请重新选择图片！", Toast.LENGTH_SHORT).show();
			return;
		}
        if (personal_webview != null) {
            // The thumbnail path is uploaded, not the original image path.
            personal_webview.uploadImgToService(thumb_path);
		}
		
	}
}
