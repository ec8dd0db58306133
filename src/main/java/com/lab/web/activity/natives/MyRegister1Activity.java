/*
 * Collects a phone number for sign-up. A text watcher updates the clear icon and the look of the
 * next button as the number is typed. Either button checks the number and calls getRegisterCode,
 * and only a successful server reply opens MyRegister2Activity. onResume closes the screen
 * whenever a user is logged in with a stored user id.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.tonglu.lab.pengpenggo.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 注册页面1: the phone gets a register code from the server, then MyRegister2Activity
 * (code and password) opens with the number in the "phone" extra.
 */
public class MyRegister1Activity extends BaseActivity implements View.OnClickListener {

    private EditText et_registerphone;
    private ImageView iv_clearphone;
    private Button btn_getcode, btn_next;
    private Context context;
    private String captchaAPI = "FUser/GetRegisterCaptcha";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register1);
        context = this;
        // This is not an initView override: BaseActivity.onCreate calls the overridable initView
        // while activity_base is still set, so an override would look for these views before this
        // layout exists.
        initView1();
    }

    @Override
    protected void onResume() {
        // finish only queues the close, so super.onResume and BaseActivity's receiver registration
        // still run afterwards.
        String uID = MyApplication.getInstance().getSpUtil().getUserId();
        if (AppInfo.isLogin && !TextUtils.isEmpty(uID)) {
            finish();
        }
        super.onResume();
    }

    private void initView1() {
        findViewById(R.id.register1_title).findViewById(R.id.myleft_img).setOnClickListener(this);
        et_registerphone = (EditText) findViewById(R.id.et_registerphone);
        iv_clearphone = (ImageView) findViewById(R.id.iv_clearphone);
        btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_next = (Button) findViewById(R.id.btn_next);
        iv_clearphone.setOnClickListener(this);
        btn_getcode.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        et_registerphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the icon and the button's look follow the current text.
                // The button stays clickable either way, and onClick checks the number again.
                iv_clearphone.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                btn_next.setBackgroundResource(isPhone(s.toString()) ? R.drawable.mylogin_bg02 : R.drawable.mylogin_bg01);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private boolean isPhone(String phone) {
        // The number must be 11 digits: 1, a digit from the bracket class, any digit, then eight
        // more. Example: 13812345678 matches, while 12812345678 and 1381234567 do not.
        return phone.matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.myleft_img:
            finish();
            break;
        case R.id.iv_clearphone:
            // Setting empty text fires the watcher, which hides this icon again.
            et_registerphone.setText("");
            break;
        // MyRegister2Activity has its own code field and resend timer, so both buttons ask for
        // the code and move on.
        case R.id.btn_getcode:
        case R.id.btn_next:
            // The text is trimmed first, so spaces around the number do not fail this check.
            String phone = et_registerphone.getText().toString().trim();
            if (isPhone(phone)) {
                getRegisterCode(phone);
            } else {
                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取注册短信验证码
     */
    private void getRegisterCode(final String phone) {
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("Phone", phone);
        NetManager.Instance().JSONRequestData(context, captchaAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        if (responseObj.getBoolean("IsBizSuccess")) {
                            Toast.makeText(getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, MyRegister2Activity.class);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                        } else {
                            // When IsBizSuccess is false, the server's ErrMsg is shown. A
                            // malformed body throws and is only printed, with no message to the
                            // user.
                            Toast.makeText(context, responseObj.getString("ErrMsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response is treated as a failed send.
                    Toast.makeText(getApplicationContext(), "短信发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
