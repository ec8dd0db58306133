/*
 * Lets a user who forgot the password set a new one, using a phone number passed in the intent, an
 * SMS code and a new password. onCreate binds the views through initView1 and starts a two-minute
 * countdown on the resend label. onResume closes the screen for a logged-in user, shows the phone
 * number and wires the password field so the submit button looks active only when both the code
 * and the password are filled. A submit tap copies phone, code and password into the shared map,
 * and setNewPwd merges them into the common request parameters and posts them. A success reply
 * reveals the success panel, sets a shared flag and opens the login screen.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.tonglu.lab.pengpenggo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 忘记密码设置密码页面
 */

public class LosePwdActivity extends BaseActivity implements View.OnClickListener{

    /**
     * et_phoneyanzheng holds the SMS code the user types and editnew_pwd holds the new password;
     * both are read when the submit button is tapped.
     */
    private EditText et_phoneyanzheng,editnew_pwd;
    private TextView tv_phoneMsg;
    private TextView tv_miao;
    private ImageView iv_showpwd;
    private ImageView iv_clearpwd;
    private Button button_mylogin;
    private LinearLayout ll_pwdsucess;
    /**
     * Started in onCreate and cancelled in onDestroy, so no tick reaches tv_miao after the
     * activity is destroyed.
     */
    private CountDownTimer timer;
    private Context context;
    /**
     * Relative endpoint path handed to NetManager together with the merged parameters.
     */
    private String losePwdAPI = "FUser/FUserResetPassword";
    /**
     * Read from the intent in onResume; submission is refused while it is null or empty.
     */
    private String phone;
    /**
     * Reused across submits: each tap overwrites the same three keys, so only the latest values
     * are sent.
     */
    private Map<String,Object> map = new HashMap<String, Object>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lose_pwd);
        context = this;
        initView1();
        // Runs for 120000 ms with a 1000 ms interval. onTick divides the remaining time by 1000
        // with integer division, so 119500 ms left shows "119s后重新获取". onFinish switches the label
        // to the resend text in red.
        timer = new CountDownTimer(120000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                tv_miao.setText(String.valueOf(millisUntilFinished/1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                tv_miao.setText("重新发送");
                tv_miao.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
            }
        }.start();
    }

    @Override
    protected void onResume() {
        //判断是否登录，是，则页面关闭；
        String uID = MyApplication.getInstance().getSpUtil().getUserId();
        // Both the login flag and a non-empty stored user id are required; either one alone keeps
        // the screen open.
        if (AppInfo.isLogin == true && !TextUtils.isEmpty(uID)) {
            finish();
        }
        // The number comes from the "telephone" extra. Without it the label shows a generic
        // placeholder, and the empty-phone check on submit then rejects the request.
        phone = getIntent().getStringExtra("telephone");
        if (phone !=null){
            tv_phoneMsg.setText(phone);
        }else {
            tv_phoneMsg.setText("您的手机");
        }
        //获取焦点时光标移到文字末尾
        editnew_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    String newPwd = editnew_pwd.getText().toString();
                    editnew_pwd.setSelection(newPwd.length());
                }
            }
        });
        editnew_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newPwd = editnew_pwd.getText().toString();
                // The button's active background is set only when the password and the code are
                // both non-empty. An empty password resets it to the inactive background. Emptying
                // only the code changes nothing here.
                if (newPwd.length()>0 ){
                    iv_clearpwd.setVisibility(View.VISIBLE);
                    iv_showpwd.setVisibility(View.VISIBLE);
                    if (et_phoneyanzheng.getText().length() > 0){
                        button_mylogin.setFocusable(true);
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                    }
                }
                else{
                    iv_clearpwd.setVisibility(View.VISIBLE);
                    iv_showpwd.setVisibility(View.VISIBLE);
                    button_mylogin.setFocusable(false);
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        super.onResume();
    }

    private void initView1() {
        ImageView ivbackTitle = (ImageView) findViewById(R.id.losepwd_title).findViewById(R.id.myleft_img);
        ivbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_phoneMsg = (TextView)findViewById(R.id.tv_phoneMsg);
        et_phoneyanzheng = (EditText)findViewById(R.id.et_phoneyanzheng);
        editnew_pwd = (EditText)findViewById(R.id.editnew_pwd);
        tv_miao = (TextView)findViewById(R.id.tv_miao);
        editnew_pwd = (EditText)findViewById(R.id.editnew_pwd);
        iv_showpwd = (ImageView)findViewById(R.id.iv_showpwd);
        iv_clearpwd = (ImageView)findViewById(R.id.iv_clearpwd);
        button_mylogin = (Button)findViewById(R.id.button_mylogin);
        ll_pwdsucess = (LinearLayout)findViewById(R.id.ll_pwdsucess);
        tv_miao.setOnClickListener(this);
        iv_showpwd.setOnClickListener(this);
        iv_clearpwd.setOnClickListener(this);
        button_mylogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_mylogin:
                // Validation is local and checks only for emptiness; any missing field shows the
                // same toast as a server rejection.
                String captcha = et_phoneyanzheng.getText().toString();
                String pwd = editnew_pwd.getText().toString();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(captcha) && !TextUtils.isEmpty(pwd)){
                    map.put("Phone",phone);
                    map.put("Captcha",captcha);
                    map.put("Password", pwd);
                    setNewPwd(map);
                }else{
                    Toast.makeText(getApplicationContext(), "密码修改失败！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_showpwd:
                //密码显示与隐藏
                String newPwd = editnew_pwd.getText().toString();
                // Compares with the bare visible-password variation, which is the exact value the
                // else branch sets, so taps alternate. The first tap makes the text visible, and
                // the next restores text class with password masking. Changing the input type
                // moves the cursor, which is why setSelection puts it back at the end in both
                // branches.
                if (editnew_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD){
                    editnew_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.pwd_show);
                    editnew_pwd.setSelection(newPwd.length());
                }else{
                    editnew_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.pwdshow);
                    editnew_pwd.setSelection(newPwd.length());
                }
                break;
            case R.id.iv_clearpwd:
                //清除按钮
                editnew_pwd.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
    /**
     * The common parameters come first and putAll overlays Phone, Captcha and Password, so these
     * three keys win over any same-named entries.
     */
    private void setNewPwd(Map<String,Object> map){
        Map<String,Object> params = AppInfo.getCommonParams();
        params.putAll(map);
        NetManager.Instance().JSONRequestData(context, losePwdAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                // A null response counts as failure. A parse error or a missing IsBizSuccess key
                // is only printed, with no toast.
                if (response != null){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean isBizSuccess = jsonObject.getBoolean("IsBizSuccess");
                        if (isBizSuccess){
                            // On success the panel is shown, Constants.zhucePWD is set to 1 and
                            // the login screen is started; this activity is not finished here.
                            ll_pwdsucess.setVisibility(View.VISIBLE);
                            Constants.zhucePWD = 1;
                            startActivity(new Intent(LosePwdActivity.this,MyCustomLoginActivity.class));
                        }else {
                            Toast.makeText(context, "密码修改失败！", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(context, "密码修改失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
