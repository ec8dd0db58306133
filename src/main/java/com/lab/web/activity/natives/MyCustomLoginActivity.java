/*
 * Runs a phone-and-password login screen, with an embedded web view that loads only when the
 * launching intent carries an "url_login" extra. Focus listeners and text watchers, registered in
 * onResume, keep the login button's drawable and enabled state in step with the two input fields.
 * A tap on the button checks the fields, then loginByPost sends the credentials through NetManager
 * and parses the JSON reply. Once countWrong reaches ten, a slide-to-verify dialog must be
 * completed before each further attempt. A successful login stores the user id and login time,
 * posts an EventBus refresh, hands the same params to the web view, sets shared Constants flags
 * and closes the screen. onActivityResult sends page results back into the web view and passes
 * third-party authorization results to the Tencent and Weibo SDK handlers.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zenrilix.Jockey;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.data.SeralizableMap;
import com.lab.web.utils.ToastUtil;
import com.lab.web.view.MyWebView;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.tonglu.lab.pengpenggo.R;

import java.util.Map;

import lab.tonglu.com.loginlib.AuthorLoginHelper;

import ng.max.slideview.SlideView;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MyCustomLoginActivity extends BaseActivity implements View.OnClickListener, MyWebView.MyWebViewListener {
    public static String file_userId="userid";
    private Jockey jockey;
    private View vTitle;
    private Context mContext;
    private PullToRefreshScrollView hideLogin;
    private FrameLayout login_old;
    //登录界面
    private EditText et_phonenumlogin,editText_pwd;
    private ImageView iv_clearphonenum,iv_clearpwd,iv_showpwd,iv_chatlogin,iv_qqlogin,weibo_login,iv_close;
    private LinearLayout ll_failNum;
    private TextView tv_losepwd,tv_failMsg;
    private Button button_mylogin;
    private String phoneNum,pwdNum;
    //验证码框界面
    private TextView tv_yanzhengcomplete;
    //记录错误次数
    private int countWrong=0;
    private  String ifregisterAPI="FUser/FIsRegist";
    /**
     * Boxed id read from the "UserId" field of a successful login reply; it is a field so the
     * network callback can assign it and then store it as a string.
     */
    private Long UserId;
    /**
     * Always found in onCreate, but it loads a page only when initLogin gets a URL; loginByPost
     * and onActivityResult call into it either way.
     */
    private MyWebView login_webview;
    private String urltest="http://m.shop.example/site/detail?productid=9467&entry=androidapp";
    private TextView tv_register;

    /**
     * The web view and the old-login frame are looked up before initLogin runs, because initLogin
     * uses the web view; initView1 binds the native form first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mContext=this;
        setContentView(R.layout.activity_my_custom_login);
         login_webview = (MyWebView) findViewById(R.id.login_webview);
        login_old = (FrameLayout) findViewById(R.id.login_old);
        //老的登录地址
        String login_mineold=getIntent().getStringExtra("url_login");
        initView1();
        initLogin(login_mineold);

    }

    /**
     * With a null URL the web view is left untouched. Otherwise Jockey is set up first, then the
     * URL is loaded, then initData is given this activity as its listener host.
     */
    private void initLogin(String login_mine1) {
        if (login_mine1!=null){
            login_webview.initJockey();
            login_webview.LoadUrl(login_mine1);
            Log.i("jdoe",login_mine1+"");
            login_webview.initData(this, login_mine1);
        }
    }

    /**
     * Binds the title bar and every native form control, and sends most taps to this activity's
     * onClick.
     */
    private void initView1() {
        vTitle= findViewById(R.id.login_title);
        ImageView ivbackTitle= (ImageView) vTitle.findViewById(R.id.myleft_img);
        tv_register = (TextView) vTitle.findViewById(R.id.tv_register);
        ivbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches close the screen; each copies the current AppInfo.isLogin value
                // into Constants.guanggao and Constants.shopLogin, so a user who backs out while
                // logged out clears both flags.
                if (AppInfo.isLogin){
                    Constants.guanggao=true;
                    Constants.shopLogin=true;
                    finish();
                }else {
                    Constants.guanggao=false;
                    Constants.shopLogin=false;
                    finish();
                }

            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyCustomLoginActivity.this,MyRegister1Activity.class));
            }
        });

        // Every listener registered with this below is handled by the switch in onClick, which
        // branches on the view id.
        et_phonenumlogin = (EditText) findViewById(R.id.et_phonenumlogin);
        hideLogin = (PullToRefreshScrollView) findViewById(R.id.hideLogin);
        editText_pwd = (EditText) findViewById(R.id.editText_pwd);
        iv_clearphonenum = (ImageView) findViewById(R.id.iv_clearphonenum);
        iv_clearpwd = (ImageView) findViewById(R.id.iv_clearpwd);
        iv_showpwd = (ImageView) findViewById(R.id.iv_showpwd);
        iv_chatlogin = (ImageView) findViewById(R.id.iv_chatlogin);
        iv_qqlogin = (ImageView) findViewById(R.id.iv_qqlogin);
        weibo_login = (ImageView) findViewById(R.id.weibo_login);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_failNum = (LinearLayout) findViewById(R.id.ll_failNum);
        tv_losepwd = (TextView) findViewById(R.id.tv_losepwd);
        tv_failMsg = (TextView) findViewById(R.id.tv_failMsg);
        button_mylogin = (Button) findViewById(R.id.button_mylogin);
        iv_clearphonenum.setOnClickListener(this);
        iv_clearpwd.setOnClickListener(this);
        iv_showpwd.setOnClickListener(this);
        iv_chatlogin.setOnClickListener(this);
        iv_qqlogin.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
        tv_losepwd.setOnClickListener(this);
        button_mylogin.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * The field listeners are registered here rather than in onCreate, and super.onResume is
     * called only after they are in place.
     */
    @Override
    protected void onResume() {

        String uID = MyApplication.getInstance().getSpUtil().getUserId();
        // Closes straight away when the login flag is set and a stored user id is present, so
        // returning here after a login elsewhere does not show the form again. The code below
        // still runs after finish().
        if (AppInfo.isLogin&&uID != "" && uID != null){
            finish();
        }
        //手机号焦点变化
        et_phonenumlogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ll_failNum.setVisibility(View.GONE);
                if (hasFocus){
                    String phone = et_phonenumlogin.getText().toString();
                    et_phonenumlogin.setSelection(phone.length());
                    // On focus the error row becomes INVISIBLE rather than GONE, so it keeps its
                    // layout space.
                    ll_failNum.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(editText_pwd.getText().toString())){
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                        button_mylogin.setEnabled(false);
                    }else {
                        if (phone.length()>0){
                            button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                            button_mylogin.setEnabled(true);
                        }else {
                            button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                            button_mylogin.setEnabled(false);
                        }

                    }
                }
            }
        });
        //手机号实时监听
        et_phonenumlogin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the phone field has text.
                String phone = et_phonenumlogin.getText().toString();
                if (phone.length() > 0) {
                    iv_clearphonenum.setVisibility(View.VISIBLE);

                } else {
                    iv_clearphonenum.setVisibility(View.GONE);
                }
                // Requires both fields to be filled and the phone to match an 11-character pattern
                // beginning with 1. For example, 13812345678 matches, while 12812345678 fails on
                // its second character.
                if (!TextUtils.isEmpty(et_phonenumlogin.getText().toString()) && !TextUtils.isEmpty(editText_pwd.getText().toString())&&et_phonenumlogin.getText().toString().matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$")) {
                    ll_failNum.setVisibility(View.GONE);
                   editText_pwd.setSelection(editText_pwd.getText().length());
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                    button_mylogin.setEnabled(true);
                }else {
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                    button_mylogin.setEnabled(false);
                }
                // This block runs after the pattern check above and sets the final button state.
                // For example, phone "123" with password "a" fails the pattern above but ends up
                // enabled here; the pattern is enforced later, on click.
                if (TextUtils.isEmpty(editText_pwd.getText().toString())){
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                    button_mylogin.setEnabled(false);
                }else {
                    if (phone.length()>0){
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                        button_mylogin.setEnabled(true);
                    }else {
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                        button_mylogin.setEnabled(false);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码焦点变化
        editText_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ll_failNum.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(et_phonenumlogin.getText().toString())){
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                        button_mylogin.setEnabled(false);
                    }else {
                        String pwd= editText_pwd.getText().toString();
                        if (pwd.length()>0){
                            button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                            button_mylogin.setEnabled(true);
                        }else {
                            button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                            button_mylogin.setEnabled(false);
                        }
                        editText_pwd.setSelection(pwd.length());
                        if (pwd.length() > 0) {
                            iv_clearpwd.setVisibility(View.VISIBLE);
                            iv_showpwd.setVisibility(View.VISIBLE);
                        } else {
                            iv_clearpwd.setVisibility(View.GONE);
                            iv_showpwd.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        //密码实时监听
        editText_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check can only enable the button; the blocks below may still disable it in
                // the same call.
                if (!TextUtils.isEmpty(et_phonenumlogin.getText().toString())&&!TextUtils.isEmpty(editText_pwd.getText().toString())&&et_phonenumlogin.getText().toString().matches("^[1][3|6|9|4|5|7|8][0-9]\\d{8}$")){
                    ll_failNum.setVisibility(View.GONE);
                    editText_pwd.setSelection(editText_pwd.getText().length());
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                    button_mylogin.setEnabled(true);
                }
                String pwd= editText_pwd.getText().toString();
                if (pwd.length() > 0) {
                    iv_clearpwd.setVisibility(View.VISIBLE);
                    iv_showpwd.setVisibility(View.VISIBLE);
                } else {
                    iv_clearpwd.setVisibility(View.GONE);
                    iv_showpwd.setVisibility(View.GONE);
                }
                // With no phone number the show-password icon is forced visible even if the
                // password is empty, and the method returns, so the button stays disabled.
                if (TextUtils.isEmpty(et_phonenumlogin.getText().toString())){
                    iv_showpwd.setVisibility(View.VISIBLE);
                    button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                    button_mylogin.setEnabled(false);
                    return;
                }else {
                    if (pwd.length()>0){
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                        button_mylogin.setEnabled(true);
                    }else {
                        button_mylogin.setBackgroundResource(R.drawable.mylogin_bg01);
                        button_mylogin.setEnabled(false);
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_clearphonenum:
                //清除电话号码
                et_phonenumlogin.setText("");
                break;
            case R.id.iv_clearpwd:
                editText_pwd.setText("");
                break;
            //显示密码
            case R.id.iv_showpwd:
                String pwd = editText_pwd.getText().toString();
                // Any input type other than exactly TYPE_TEXT_VARIATION_VISIBLE_PASSWORD is
                // switched to that value. Because the else branch writes that exact value, the
                // next tap matches here and restores a masked text field. After each type change
                // the cursor is put back at the end.
                if (editText_pwd.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    editText_pwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.pwdshow);
                    editText_pwd.setSelection(pwd.length());
                } else {
                    editText_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_showpwd.setImageResource(R.drawable.pwd_show);
                    editText_pwd.setSelection(pwd.length());
                }
                break;
            case R.id.iv_chatlogin:
                //详情页面才执行，其他页面不执行
                { if (Constants.url_detail!=""||Constants.url_sharedetail!=""){
                    Constants.shopLogin=true;
                }
                    AuthorLoginHelper.getInstance().wxLogin(this);

                }
                break;
            case R.id.iv_qqlogin:
                //详情页面才执行，其他页面不执行
            {
                // Same flag rule as the WeChat case. The QQ result returns through
                // onActivityResult and is passed to Tencent.onActivityResultData.
                if (Constants.url_detail!=""||Constants.url_sharedetail!=""){
                    Constants.shopLogin=true;
                }
                AuthorLoginHelper.getInstance().QQLogin(this);
            }
                break;
            case R.id.weibo_login:
            {//详情页面才执行，其他页面不执行
                // Same flag rule again. The Weibo result reaches the helper's SsoHandler through
                // onActivityResult.
                if (Constants.url_detail!=""||Constants.url_sharedetail!=""){
                    Constants.shopLogin=true;
                }
                AuthorLoginHelper.getInstance().weiboLogin(this);
            }
                break;
            case R.id.tv_losepwd:
                Intent forgetPwdIntent = new Intent(this, ForgetPWDAcvitity.class);
                startActivity(forgetPwdIntent);
                break;
            case R.id.button_mylogin:
                // countWrong rises only when the server rejects the credentials, not on empty
                // input, a bad pattern or a parse error. While it is 0 to 9, the fields are
                // checked and loginByPost is called directly. At 10 or more, every tap opens the
                // slide dialog instead.
                if (countWrong<10){
                    // An empty field only shows a toast and stops here.
                    if (TextUtils.isEmpty(et_phonenumlogin.getText().toString()) || TextUtils.isEmpty(editText_pwd.getText().toString())) {
                        Toast.makeText(mContext,"请补全账号信息",Toast.LENGTH_SHORT).show();
                        if (!TextUtils.isEmpty(et_phonenumlogin.getText().toString()) && !TextUtils.isEmpty(editText_pwd.getText().toString())&&et_phonenumlogin.getText().toString().matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$")) {
                            ll_failNum.setVisibility(View.GONE);
                            editText_pwd.setSelection(editText_pwd.getText().length());
                            button_mylogin.setBackgroundResource(R.drawable.mylogin_bg02);
                            button_mylogin.setEnabled(true);
                        }
                        break;
                    }
                    // A filled but malformed number shows the error row with a message and sends
                    // no request.
                    if (!et_phonenumlogin.getText().toString().matches("^[1][3|4|5|6|9|7|8][0-9]\\d{8}$")) {
                        ll_failNum.setVisibility(View.VISIBLE);
                        tv_failMsg.setText("请输入正确的手机号");
                        break;
                    }
                    loginByPost();
                }else {
                    // The dialog is created fresh on each tap and captured by the slide listener,
                    // which dismisses it.
                    Dialog dialog=new Dialog(MyCustomLoginActivity.this);
                    dialog.setContentView(R.layout.custom_huakuailayout);
                    dialog.show();

                    //滑块解锁界面
                    SlideView slideView1 = (SlideView) dialog.findViewById(R.id.slideView);
                    tv_yanzhengcomplete = (TextView) dialog.findViewById(R.id.tv_yanzhengcomplete);
                    // Completing the slide vibrates for 100 ms, shows a success text, closes the
                    // dialog and calls loginByPost. The field checks above are not repeated on
                    // this path.
                    slideView1.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
                        @Override
                        public void onSlideComplete(SlideView slideView) {
                            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(100);
                            tv_yanzhengcomplete.setText("验证成功！");
                            tv_yanzhengcomplete.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                            dialog.dismiss();
                            loginByPost();


                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from AppInfo.getCommonParams plus the "Phone" and "Password" entries,
     * then posts it to the "FUser/FUserLogin" endpoint. The same map is later passed to
     * login_webview.login, so the web page receives the credentials together with the common
     * params.
     */
    private void loginByPost() {
        String username = et_phonenumlogin.getText().toString();
        String password = editText_pwd.getText().toString();
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("Phone", username);
        params.put("Password", password);

        NetManager.Instance().JSONRequestData(mContext, "FUser/FUserLogin", params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                // A null response and any exception while parsing, such as a missing
                // "IsBizSuccess" or "UserId" key, both end in the same failure toast and leave
                // countWrong unchanged.
                if (response != null) {
                    JSONObject responseObj = null;
                    try {
                        responseObj = new JSONObject(response);
                        boolean isBizSuccess = responseObj.getBoolean("IsBizSuccess");
                        if (isBizSuccess) {
                            // The id and login time are stored, and the EventBus "refresh_userid"
                            // event is posted after setUserId, so subscribers that read the stored
                            // id get the new value.
                            AppInfo.isLogin = true;
                            UserId = responseObj.getLong("UserId");
                            ToastUtil.showShort(getApplicationContext(), "登录成功");
                            MyApplication.getInstance().getSpUtil().setUserId(String.valueOf(UserId));//缓存信息
                            EventBus.getDefault().post("refresh_userid");//通知刷新userid
                            MyApplication.getInstance().getSpUtil().setLoginTime(System.currentTimeMillis());
                            // Branches are tried in order: Constants.wodedenglu == 1, then a set
                            // url_detail, then the default. Each sets the complete-login flag,
                            // passes params to the web view and closes the screen. Only the
                            // default branch sets guanggao, and only the url_detail branch sets
                            // shopLogin.
                            if (Constants.wodedenglu==1){
                                MyApplication.getInstance().getSpUtil().setUserId(String.valueOf(UserId));
                                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                                Constants.wodedenglu=0;
                                login_webview.login(params);
                                // After a registration, with both wodedenglu and zhucePWD at 1,
                                // both counters are reset to 0, login is sent to the web view a
                                // second time and MainMultiActivity is started before the screen
                                // closes.
                                if (Constants.zhucePWD==1){//注册后登录
                                    Constants.zhucePWD=0;
                                    login_webview.login(params);
                                    startActivity(new Intent(MyCustomLoginActivity.this,MainMultiActivity.class));//注册跳转返回到首页
                                    finish();
                                }
                                finish();
                            }else if (Constants.url_detail!=""){
                                MyApplication.getInstance().getSpUtil().setUserId(String.valueOf(UserId));
                                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                                login_webview.login(params);
                                Constants.shopLogin=true;
                                finish();
                            }
                            else {
                                MyApplication.getInstance().getSpUtil().setUserId(String.valueOf(UserId));
                                MyApplication.getInstance().getSpUtil().setNowCompleteLogin(true);
                                login_webview.login(params);
                                Constants.guanggao=true;
                                finish();
                            }
                        } else {
                            // An "account does not exist" error message is shown as sent. Any
                            // other message is replaced with a generic wrong-account-or-password
                            // text, and the failure counts toward the ten-attempt limit.
                            String errorMsg = responseObj.getString("ErrMsg");
                            if (errorMsg.contains("账户不存在")) {
                                tv_failMsg.setText(errorMsg);
                            } else {
                                tv_failMsg.setText("账号或密码错误!");
                            }
                            ll_failNum.setVisibility(View.VISIBLE);
                            countWrong += 1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 2:
                        // The "code" extra defaults to 0, so a result without it falls to the
                        // final else and is read as a "result" map.
                        int code = data.getIntExtra("code", 0);
                        // Code 1 reports completion to the web view with its stored callback URL,
                        // then sends an ACTION_RELOAD_VIEW broadcast through the application
                        // context.
                        if (code == 1) {
                            if (login_webview != null){
                                String callbackUrl = login_webview.getCallbackUrl();
                                login_webview.clickLoginCompletion(1, callbackUrl);
                            }
                            System.out.println("发送广播。。。");
                            //发送广播
                            Intent bd = new Intent();
                            bd.setAction(MyWebView.ACTION_RELOAD_VIEW);
                            getApplicationContext().sendBroadcast(bd);

                        } else if (code == 2) {
                            //返回的新地址
                            String newUrl = data.getStringExtra("newUrl");
                            if (newUrl != null) {
                                // Adds the entry parameter with the right separator. For example,
                                // "a/b" becomes "a/b?entry=androidapp", and "a?x=1" becomes
                                // "a?x=1&entry=androidapp".
                                if (newUrl.contains("?")) {
                                    newUrl += "&entry=androidapp";
                                } else {
                                    newUrl += "?entry=androidapp";
                                }
                                mCurUrl = newUrl;
                                // The new URL is marked as not yet loaded before the reload below,
                                // which uses mCurUrl.
                                login_webview.setIsHasLoaded(mCurUrl, false);
                            }
                            //重新加载页面
                            if (login_webview != null){
                                login_webview.LoadUrl(this.mCurUrl);
                            }
                        } else {
                            // Any other code passes the returned map to the web view's page-back
                            // callback; a missing map is ignored.
                            SeralizableMap seralizableMap = (SeralizableMap) data.getSerializableExtra("result");
                            if (seralizableMap != null) {
                                Map<Object, Object> resultMap = seralizableMap.getMap();
                                if (login_webview!= null){
                                    login_webview.PageBackCallback(resultMap);
                                }
                            }

                        }
                        break;

                    default:
                        break;
                }
            }

        }

        // These two request codes are handled whatever the resultCode or data. The login flags are
        // set before the data goes to the helper's QQ listener, and the screen then closes.
        if (requestCode == 11101 || requestCode == 10102) {
            AppInfo.isLogin = true;
            AuthorLoginHelper.getInstance().otherLogin = true;
            //qq登录
            Tencent.onActivityResultData(requestCode, resultCode, data,
                    AuthorLoginHelper.getInstance().QQLoginListener);
            finish();
        }
        // Whenever the helper holds an SsoHandler, every result, whatever its request code, is
        // passed to the Weibo authorize callback. The login flags are then set and the screen
        // closes.
        SsoHandler ssoHandler = AuthorLoginHelper.getInstance().getSsoHandler();
        //微博授权回调
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                AppInfo.isLogin = true;
                AuthorLoginHelper.getInstance().otherLogin=true;
                finish();
            }

    }

}
