/*
 * Drives the forgot-password screen from phone number to the SMS request. A text watcher enables
 * the next-step button only while the number matches an 11-digit pattern starting with 1. Tapping
 * it checks the number again, stores it in teleNum and opens a dialog with an image captcha from
 * the shared ImageCodeUtil. A correct captcha closes the dialog and sends teleNum to the SMS
 * endpoint. On business success the screen starts LosePwdActivity with the number, so teleNum must
 * be set before the dialog's confirm handler or the network callback reads it.
 */
package com.lab.web.activity.natives;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.ImageCodeUtil;
import com.tonglu.lab.pengpenggo.R;

import java.util.Map;

import org.json.JSONObject;

public class ForgetPWDAcvitity extends BaseActivity implements View.OnClickListener {
	private Button btn_nextstep;
	private RelativeLayout rl_code;
	private EditText et_phoneNum;//手机号码
	private EditText editText_code;
	private TextView tv_canclecode;
	private TextView tv_sure_code;
	private EditText editText_codet;
	private ImageView iv_codet;
	private ImageView iv_shuaxint;
	private TextView tv_canclecodet;
	private TextView tv_sure_codet;
	private String teleNum;//验证码所发送的手机号码
	private String codeStr;//大图验证码
	private ImageView iv_code;//图形验证码
	private ImageView iv_shuaxin;//刷新验证码
	private ImageCodeUtil imageCodeUtil;//图形验证码工具类
	private Context mContextfpwd;//上下文
	private String dialogCode;
	/**
	 * Relative endpoint path handed to NetManager; the base address is added there, not here.
	 */
	private String duanxinCodeAPI = "FUser/GetForgotCaptcha";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwdacvitity);
		mContextfpwd = this;

		initView1();
	}
	@Override
	protected void onResume() {
		//获取用户信息
		String uID = MyApplication.getInstance().getSpUtil().getUserId();
		// Closes this screen whenever it returns to the foreground while the login flag is set and
		// a stored user id exists; either one alone keeps it open.
		if (AppInfo.isLogin) {
			if (!TextUtils.isEmpty(uID)) {
				finish();
			}
		}
		super.onResume();
	}
	/**
	 * 初始化view
	 */
	private void initView1() {
		// The back arrow lives inside the included title layout, so it is looked up through that
		// container rather than the activity root.
		ImageView ivbackTitle = (ImageView) findViewById(R.id.losepwd_title).findViewById(R.id.myleft_img);
		ivbackTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//布局
		rl_code = (RelativeLayout) findViewById(R.id.rl_code);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		editText_code = (EditText) findViewById(R.id.editText_code);
		tv_canclecode = (TextView) findViewById(R.id.tv_canclecode);
		tv_sure_code = (TextView) findViewById(R.id.tv_sure_code);
		btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
		iv_code = (ImageView) findViewById(R.id.iv_code);
		//刷新验证码按钮
		iv_shuaxin = (ImageView) findViewById(R.id.iv_shuaxin);
		iv_shuaxin.setOnClickListener(this);
		iv_code.setOnClickListener(this);

		tv_canclecode.setOnClickListener(this);
		tv_sure_code.setOnClickListener(this);
		btn_nextstep.setOnClickListener(this);
		//获取工具类的实例
		imageCodeUtil = ImageCodeUtil.getInstance();
		//获取图片资源
		Bitmap bitmap = imageCodeUtil.createBitmap();
		// The inline captcha gets its first image here; the inline refresh and image-tap cases
		// below draw a new one into the same view.
		iv_code.setImageBitmap(bitmap);
		et_phoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit re-evaluates the button state, so clearing the field disables the
				// button again.
				if (!TextUtils.isEmpty(et_phoneNum.getText().toString())){
					// The class is the click check's below: 3, 4, 5, 6, 7, 8, 9 (and the literal '|').
					if ((et_phoneNum.getText().toString()).matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$")){
						// Keeps the cursor at the end of the field once a full valid number is
						// present.
						et_phoneNum.setSelection(et_phoneNum.getText().length());
						btn_nextstep.setBackgroundResource(R.drawable.mylogin_bg02);
						btn_nextstep.setEnabled(true);
					}else{
						btn_nextstep.setBackgroundResource(R.drawable.mylogin_bg01);
						btn_nextstep.setEnabled(false);
					}
				}else{
					btn_nextstep.setBackgroundResource(R.drawable.mylogin_bg01);
					btn_nextstep.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nextstep:
			// teleNum is written here and only here; the dialog's confirm handler and the SMS
			// callback both read this value later.
			teleNum = et_phoneNum.getText().toString();
			// Checked again on click with the same second-digit set. On failure the button is
			// disabled until the text watcher re-enables it.
			if (teleNum != null && teleNum.matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$")){
				btn_nextstep.setBackgroundResource(R.drawable.mylogin_bg02);
				btn_nextstep.setEnabled(true);
				//弹出对话框显示图形验证码
				showCodeDialog();
			}else{
				btn_nextstep.setBackgroundResource(R.drawable.mylogin_bg01);
				btn_nextstep.setEnabled(false);
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
			break;
			//刷新验证码
		case R.id.iv_code:
			Bitmap bitmap2 = imageCodeUtil.createBitmap();
			iv_code.setImageBitmap(bitmap2);
			break;
		case R.id.iv_shuaxin:
			Bitmap bitmap1 = imageCodeUtil.createBitmap();
			iv_code.setImageBitmap(bitmap1);
			break;
			//取消
		case R.id.tv_canclecode:
			// Cancelling the inline captcha clears what was typed and hides its panel; no new
			// image is drawn.
			editText_code.setText("");
			rl_code.setVisibility(View.GONE);
			break;
			//确定
		case R.id.tv_sure_code:
			//获取用户输入的验证码
			codeStr = editText_code.getText().toString().trim();
			//获得生成的验证码
			String code = imageCodeUtil.getCode();
			if (codeStr != null && !TextUtils.isEmpty(codeStr)){
				// The match ignores case, so "aB3d" equals "AB3D"; a matching code leads to no
				// further step on this path.
				if (code.equalsIgnoreCase(codeStr)){
				}else {
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * 显示验证码
	 */
	private void showCodeDialog() {
		// A new Dialog is created on each next-step tap, and the captcha view fields are
		// re-pointed at that dialog's views.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.img_code_layout);
		dialog.show();
		editText_codet = (EditText) dialog.findViewById(R.id.editText_codet);
		iv_codet = (ImageView) dialog.findViewById(R.id.iv_codet);
		iv_shuaxint = (ImageView) dialog.findViewById(R.id.iv_shuaxint);
		tv_canclecodet = (TextView) dialog.findViewById(R.id.tv_canclecodet);
		tv_sure_codet = (TextView) dialog.findViewById(R.id.tv_sure_codet);

		imageCodeUtil = ImageCodeUtil.getInstance();
		//获取图片资源
		Bitmap bitmap = imageCodeUtil.createBitmap();
		iv_codet.setImageBitmap(bitmap);
		//刷新验证码按钮
		iv_shuaxint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = imageCodeUtil.createBitmap();
				iv_codet.setImageBitmap(bitmap);
			}
		});
		iv_codet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap bitmap = imageCodeUtil.createBitmap();
				iv_codet.setImageBitmap(bitmap);
			}
		});
		tv_canclecodet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_sure_codet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not trimmed, so a leading or trailing space makes an otherwise correct code
				// fail.
				dialogCode = editText_codet.getText().toString();
				String code = imageCodeUtil.getCode();
				// A null generated code or empty input both end in the "enter the code" toast, not
				// the "wrong code" toast.
				if (code != null && !TextUtils.isEmpty(dialogCode)){
					if (code.equalsIgnoreCase(dialogCode)) {
						// The dialog is dismissed before the request, so a failed send leaves the
						// user back on the phone screen to tap next again.
						dialog.dismiss();
						getduanxinCode(teleNum);
					}else {
							Toast.makeText(mContextfpwd, "验证码错误", Toast.LENGTH_SHORT).show();
						}
				}else{
					Toast.makeText(mContextfpwd, "请输入验证码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取短信验证码
	 * @param phone
	 */
	private void getduanxinCode(String phone) {
		Map<String,Object> params = AppInfo.getCommonParams();
		// Adds the phone under the key "Phone" to the shared base parameters from
		// AppInfo.getCommonParams().
		params.put("Phone",phone);
		// JSON that fails to parse, or that lacks IsBizSuccess or ErrMsg, is told as a failed send,
		// like a null response.
		NetManager.Instance().JSONRequestData(mContextfpwd, duanxinCodeAPI, params, new NetManager.ResultCallback() {
			@Override
			public void resultData(String response) {
				if(response != null){
					try {
						JSONObject responseObj= new JSONObject(response);
						boolean isBizSuccess = responseObj.getBoolean("IsBizSuccess");
						if (isBizSuccess){
							Intent intent = new Intent(ForgetPWDAcvitity.this,LosePwdActivity.class);
							intent.putExtra("telephone",teleNum);
							// This activity is not finished here, so it stays underneath
							// LosePwdActivity on the back stack.
							startActivity(intent);
							Toast.makeText(getApplicationContext(),"短信发送成功",Toast.LENGTH_SHORT).show();
						}else {
							// A server message containing that phrase is shown as "account not
							// registered"; any other ErrMsg text is shown as it is.
							if (responseObj.getString("ErrMsg").contains("获取用户数据失败")){
								Toast.makeText(mContextfpwd, "该账户未注册!", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mContextfpwd, responseObj.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(),"短信发送失败",Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(getApplicationContext(),"短信发送失败",Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
}
