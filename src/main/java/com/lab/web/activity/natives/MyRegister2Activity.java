/*
 * Second step of phone registration: it takes the phone number from the "phone" intent extra,
 * collects the SMS code, the password and an optional member code, and posts them with the common
 * parameters to the register API. On a successful reply it sets Constants.zhucePWD to 1 and opens
 * MyCustomLoginActivity. A 120-second countdown started in onCreate labels the resend text, and a
 * tap on that text starts a new countdown only after the old one has finished. Two text watchers,
 * one on the code field and one on the password field, switch the submit button between clickable
 * and not clickable.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.utils.ToastUtil;
import com.tonglu.lab.pengpenggo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面2
 */
public class MyRegister2Activity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login;
    private TextView tv_miao;
    private TextView tv_phoneMsg;
    private ImageView image_code, iv_clearpwd, iv_showpwd;
    /**
     * Relative API path that registerPhone hands to NetManager, which resolves it.
     */
    private String registerAPI = "FUser/FUserRegister";
    private EditText et_phoneyanzheng, editnew_pwd, editnew_code;
    private Button button_mylogin;
    /**
     * One map is reused across submits; each submit overwrites Phone, Captcha, InvitationCode and
     * Password and adds or removes MemberCode, so no stale value survives.
     */
    private Map<String, Object> map = new HashMap<>();
    private CountDownTimer timer;
    private TextWatcher pwdWatcher;
    private String phone;
    private Context context;
    /**
     * Full endpoint URL; toRegisterAddCode is the only method that reads it.
     */
    private String registerAddUser = "http://api.example/index.php/Api/Integral/registerAddUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register2);
        context = this;
        initView2();
        // Counts down 120000 ms in 1000 ms ticks; integer division drops the remainder, so 119400
        // ms left shows "119s后重新获取".
        timer = new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_miao.setText(String.valueOf(millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // Sets the exact text that the tv_miao branch of onClick compares against before
                // it allows a restart.
                tv_miao.setText("重新发送");
                tv_miao.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
            }
        }.start();
    }

    protected void onResume() {
        // finish() only asks for the activity to close, so when the user is already logged in the
        // rest of onResume still runs.
        String uID = MyApplication.getInstance().getSpUtil().getUserId();
        if (AppInfo.isLogin && !TextUtils.isEmpty(uID)) {
            finish();
        }
        // With no extra, phone stays null: the label shows a generic text, and a submit with code
        // and password filled falls through to the "注册失败！" toast.
        phone = getIntent().getStringExtra("phone");
        if (phone != null) {
            tv_phoneMsg.setText(phone);
        } else {
            tv_phoneMsg.setText("您的手机");
        }
        // The watcher of the last onResume is taken off before a new one is added.
        editnew_pwd.removeTextChangedListener(pwdWatcher);
        // The new watcher is stored in pwdWatcher so that the next onResume can remove exactly
        // this instance.
        editnew_pwd.addTextChangedListener(pwdWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled only while the SMS code field holds exactly 4
                // characters; the check runs on edits to the password field, and a code completed
                // afterwards enables the button again (initView2).
                if (et_phoneyanzheng != null && et_phoneyanzheng.length() == 4) {
                    button_mylogin.setClickable(true);
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                } else {
                    button_mylogin.setClickable(false);
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                    // This toast appears on every keystroke in the password field while the code
                    // field does not hold 4 characters.
                    Toast.makeText(context, "请输入4位数字短信验证码", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        super.onResume();

    }

    private void initView2() {
        View vTitle = findViewById(R.id.register_layout);
        ImageView ivbackTitle = (ImageView) vTitle.findViewById(R.id.myleft_img);
        tv_login = (TextView) vTitle.findViewById(R.id.tv_login);
        ivbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyRegister2Activity.this, MyCustomLoginActivity.class));
            }
        });

        tv_miao = (TextView) findViewById(R.id.tv_miao);
        tv_phoneMsg = (TextView) findViewById(R.id.tv_phoneMsg);
        iv_clearpwd = (ImageView) findViewById(R.id.iv_clearpwd);
        iv_showpwd = (ImageView) findViewById(R.id.iv_showpwd);
        button_mylogin = (Button) findViewById(R.id.button_mylogin);
        et_phoneyanzheng = (EditText) findViewById(R.id.et_phoneyanzheng);
        et_phoneyanzheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This watcher only enables the button. If a 4-character code is later shortened,
                // the button stays clickable until the password watcher checks again.
                if (s.length() == 4) {
                    button_mylogin.setClickable(true);
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editnew_pwd = (EditText) findViewById(R.id.editnew_pwd);
        editnew_code = (EditText) findViewById(R.id.editnew_code);
        image_code = (ImageView) findViewById(R.id.image_code);
        iv_clearpwd.setOnClickListener(this);
        image_code.setOnClickListener(this);
        iv_showpwd.setOnClickListener(this);
        button_mylogin.setOnClickListener(this);
        tv_miao.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever timer is current, because a restart from tv_miao replaces the field.
        // This stops ticks from writing to views after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_mylogin:
            String captcha = et_phoneyanzheng.getText().toString();
            String invitationCode = "";
            String pwd = editnew_pwd.getText().toString();
            // All three values must be non-empty before the length check runs; phone comes from
            // the intent extra, not from a field.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(captcha) && !TextUtils.isEmpty(pwd)) {
                // Only the length is checked: "12345" (5 chars) is rejected with a toast, and
                // "123456" goes on to the request.
                if (pwd.length() < 6) {
                    Toast.makeText(context, "密码长度不合法，最少6位", Toast.LENGTH_SHORT).show();
                } else {
                    map.put("Phone", phone);
                    map.put("Captcha", captcha);
                    map.put("InvitationCode", invitationCode);
                    map.put("Password", pwd);
                    // MemberCode is sent only when filled in; a cleared field takes it out of map.
                    if (!TextUtils.isEmpty(editnew_code.getText().toString())) {
                        map.put("MemberCode", editnew_code.getText().toString());
                    } else {
                        map.remove("MemberCode");
                    }
                    registerPhone(map);
                }
            } else {
                // The messages are chosen in order, code first and then password. When both are
                // filled, the missing value must be phone, which shows "注册失败！".
                if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(context, "请输入短信验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "注册失败！", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        case R.id.iv_clearpwd:
            editnew_pwd.setText("");
            break;
        case R.id.iv_showpwd:
            // The button toggles between visible password text (the bare VISIBLE_PASSWORD
            // variation) and hidden password text (TYPE_CLASS_TEXT combined with the PASSWORD
            // variation).
            if (editnew_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                editnew_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_showpwd.setImageResource(R.drawable.pwd_show);
            } else {
                editnew_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                iv_showpwd.setImageResource(R.drawable.pwdshow);
            }
            break;
        case R.id.tv_miao:
            // A tap while the countdown is still running matches nothing and does nothing.
            if (tv_miao.getText().equals("重新发送")) {
                timer = new CountDownTimer(120000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_miao.setText(String.valueOf(millisUntilFinished / 1000) + "s后重新获取");
                    }

                    @Override
                    public void onFinish() {
                        tv_miao.setText("重新发送");
                        tv_miao.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                    }
                }.start();
            }
            break;

        default:
            break;
        }
    }

    /**
     * 注册接口
     */
    private void registerPhone(Map<String, Object> map) {
        // The common parameters go in first and the form values are merged over them, so a form
        // key replaces a common key of the same name.
        Map<String, Object> params = AppInfo.getCommonParams();
        params.putAll(map);

        NetManager.Instance().JSONRequestData(context, registerAPI, params, new NetManager.ResultCallback() {

            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // getBoolean throws when IsBizSuccess is absent or not a boolean; the
                        // catch below turns that into the "注册失败！" toast.
                        boolean isBizSuccess = responseObj.getBoolean("IsBizSuccess");
                        // A false IsBizSuccess shows the server's ErrMsg; a reply that does not
                        // parse shows "注册失败！".
                        if (isBizSuccess) {
                            ToastUtil.showShort(getApplicationContext(), "注册成功");
                            // getString throws when UserId is missing. In that case the success
                            // toast has already been shown, but control jumps to the catch, so
                            // zhucePWD is not set and the login screen is not opened.
                            responseObj.getString("UserId");
                            Constants.zhucePWD = 1;
                            MyRegister2Activity.this.startActivity(new Intent(MyRegister2Activity.this,
                                    MyCustomLoginActivity.class));
                        } else {
                            Toast.makeText(context, responseObj.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "注册失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "注册失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts UserId and MemberCode to registerAddUser through JSONRequestDataAddCode. The reply is
     * parsed only to check that it is JSON; a parse error is printed and nothing else happens.
     */
    private void toRegisterAddCode(String userId, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", userId);
        params.put("MemberCode", code);

        NetManager.Instance().JSONRequestDataAddCode(context, registerAddUser, params,
                new NetManager.ResultCallback() {
                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                new JSONObject(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
