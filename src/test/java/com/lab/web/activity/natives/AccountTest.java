/*
 * Walks through login, registration and password reset against the backend from Backend.start(),
 * each time starting from the 我的 tab while logged out. Helpers type into fields, tap views only
 * when a real tap would register, and read results from the latest toast, the failure line on the
 * login screen, or the user id stored in SharePreferenceUtil. After each step the looper idles for
 * a set time so server requests can answer before the next check. The server object is kept so
 * tests can read the SMS codes it issued.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.file.SharePreferenceUtil;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.ImageCodeUtil;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login, register, forgot password: from the 我的 tab while logged out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;

    @Before
    public void loggedOut() throws Exception {
        // Login state lives in static fields, so each test clears AppInfo.isLogin,
        // Constants.wodedenglu and Constants.zhucePWD and resets the tab index before launching.
        server = Backend.start();
        MainMultiActivity.index = 0; // a new process: home tab, logged out
        AppInfo.isLogin = false;
        Constants.wodedenglu = 0;
        Constants.zhucePWD = 0;
    }

    private static SharePreferenceUtil sp() {
        return MyApplication.getInstance().getSpUtil();
    }

    /** 我的 tab, then the head area, which asks for login while logged out. */
    private static Activity loginFromMyTab() throws Exception {
        Activity main = AppRun.follow(AppRun.launch());
        AppRun.idle(800);
        // Child 1 of the navigation root is the tab bar and its child 4 is the 我的 tab; while
        // logged out, its head area opens the login screen, which follow returns.
        ViewGroup nav = (ViewGroup) ((ViewGroup) main.findViewById(R.id.base_navigation_container)).getChildAt(0);
        ((ViewGroup) nav.getChildAt(1)).getChildAt(4).performClick();
        AppRun.idle(500);
        main.findViewById(R.id.rl_head_porhirt).performClick();
        return AppRun.follow(main);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap: only an enabled, clickable view takes it. */
    private static Activity press(Activity a, int id, long wait) throws Exception {
        // performClick runs the listener even on a disabled or non-clickable view, so the
        // assertion adds the check a real touch would make; wait is how long the looper idles
        // afterwards.
        View v = a.findViewById(id);
        assertTrue(v.isEnabled() && v.isClickable());
        v.performClick();
        AppRun.idle(wait);
        return a;
    }

    /** The latest toast, once the given steps have run. */
    private static String toast(Activity... after) {
        // The arguments are ignored; they let a press be written inside the call so it runs before
        // the toast is read.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String failMsg(Activity login) {
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_failNum).getVisibility());
        return ((TextView) login.findViewById(R.id.tv_failMsg)).getText().toString();
    }

    private static void login(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_phonenumlogin, phone);
        type(login, R.id.editText_pwd, password);
        press(login, R.id.button_mylogin, 600);
    }

    @Test
    public void loginStoresTheUserAndReturns() throws Exception {
        Activity login = loginFromMyTab();
        assertTrue(login instanceof MyCustomLoginActivity);
        // Taken before logging in, so the stored login time must come from this login and not an
        // earlier one.
        long before = System.currentTimeMillis();
        login(login, "13800000001", "abc123");
        assertEquals("登录成功", toast());
        assertEquals("1001", sp().getUserId());
        assertTrue(sp().getLoginTime() >= before);
        assertTrue(AppInfo.isLogin && login.isFinishing());
    }

    @Test
    public void loginRefusesEmptyBadPhoneUnknownAndWrongPasswordThenWantsTheSlider() throws Exception {
        Activity login = loginFromMyTab();
        press(login, R.id.button_mylogin, 0);
        assertEquals("请补全账号信息", toast());
        login(login, "12800000001", "abc123");
        assertEquals("请输入正确的手机号", failMsg(login));
        login(login, "13712345678", "abc123");
        assertEquals("账户不存在", failMsg(login));
        // The unknown account counts as try 1, so i matches the try number for the nine wrong
        // passwords, tries 2 to 10.
        for (int i = 2; i <= 10; i++) {
            login(login, "13800000001", "wrong" + i);
            assertEquals("账号或密码错误!", failMsg(login));
        }
        login(login, "13800000001", "abc123"); // the 11th try asks for the slider, sends nothing
        // An empty user id shows the correct password was held back rather than sent.
        assertEquals("", sp().getUserId());
        Dialog slider = ShadowDialog.getLatestDialog();
        assertTrue(slider.isShowing());
        View slide = slider.findViewById(R.id.slideView);
        long t = SystemClock.uptimeMillis();
        // The drag goes down at x = 1, moves to 50 px past the slider's width and lifts there, so
        // it covers the whole track; the held login then completes and stores user 1001.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, slide.getWidth() + 50, 10, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, slide.getWidth() + 50, 10, 0));
        AppRun.idle(1500);
        assertEquals("验证成功！", ((TextView) slider.findViewById(R.id.tv_yanzhengcomplete)).getText().toString());
        assertEquals("1001", sp().getUserId());
    }

    @Test
    public void qqWeChatAndWeiboAnswerNotInstalledOrCancelled() throws Exception {
        Activity login = loginFromMyTab();
        // Each press idles 100 ms before its toast is read, and none of the three social logins
        // logs in or closes the screen.
        assertEquals("您还未安装微信客户端", toast(press(login, R.id.iv_chatlogin, 100)));
        assertEquals("QQ登录已取消", toast(press(login, R.id.iv_qqlogin, 100)));
        assertEquals("微博登录已取消", toast(press(login, R.id.weibo_login, 100)));
        assertFalse(AppInfo.isLogin || login.isFinishing());
    }

    @Test
    public void registerThenLoginWithTheNewPassword() throws Exception {
        Activity step1 = AppRun.follow(press(loginFromMyTab(), R.id.tv_register, 0));
        // A seven-digit number fails the format check on the client; an already registered number
        // is refused by the server only when a code is requested.
        type(step1, R.id.et_registerphone, "1390000");
        assertEquals("请输入正确的手机号", toast(press(step1, R.id.btn_next, 0)));
        type(step1, R.id.et_registerphone, "13800000001");
        assertEquals("该手机号已注册", toast(press(step1, R.id.btn_getcode, 800)));
        type(step1, R.id.et_registerphone, "13900000009");
        Activity step2 = AppRun.follow(press(step1, R.id.btn_next, 800));
        assertTrue(AppRun.texts(step2).contains("13900000009"));
        type(step2, R.id.editnew_pwd, "newpa"); // no code yet: told so, and the button does not take taps
        assertEquals("请输入4位数字短信验证码", toast());
        assertFalse(step2.findViewById(R.id.button_mylogin).isClickable());
        type(step2, R.id.et_phoneyanzheng, "0000");
        // With a code entered the button takes taps, and a five-character password fails the
        // six-character minimum before any request is sent.
        assertEquals("密码长度不合法，最少6位", toast(press(step2, R.id.button_mylogin, 0)));
        type(step2, R.id.editnew_pwd, "newpass1");
        assertEquals("验证码错误", toast(press(step2, R.id.button_mylogin, 800))); // the server's refusal
        // registerCode returns the code the server holds for this number.
        type(step2, R.id.et_phoneyanzheng, server.registerCode("13900000009"));
        assertEquals("注册成功", toast(press(step2, R.id.button_mylogin, 800)));

        // A successful registration returns to the login screen, where the new password works; the
        // home screen then shows the number masked to its first three and last four digits,
        // 139****0009.
        Activity login = AppRun.follow(step2);
        login(login, "13900000009", "newpass1");
        assertEquals("登录成功", toast());
        Activity home = AppRun.follow(login);
        AppRun.idle(800);
        assertTrue(AppRun.texts(home).contains("139****0009"));
    }

    @Test
    public void forgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        Activity forgot = AppRun.follow(press(loginFromMyTab(), R.id.tv_losepwd, 0));
        type(forgot, R.id.et_phoneNum, "16612345678"); // a 16x number takes the next step too
        // A null code enters the one ImageCodeUtil drew, so the server's answer for the number
        // decides the outcome, not the picture code.
        assertEquals("该账户未注册!", toast(pictureCode(forgot, null)));
        type(forgot, R.id.et_phoneNum, "13800000002");
        assertEquals("验证码错误", toast(pictureCode(forgot, "0000")));
        Activity reset = AppRun.follow(pictureCode(forgot, null));
        assertTrue(AppRun.texts(reset).contains("13800000002"));
        type(reset, R.id.et_phoneyanzheng, "0000");
        type(reset, R.id.editnew_pwd, "reset99");
        // 0000 is not the SMS code sent for this number, so the reset fails; forgotCode then
        // supplies the right one.
        assertEquals("密码修改失败！", toast(press(reset, R.id.button_mylogin, 800)));
        type(reset, R.id.et_phoneyanzheng, server.forgotCode("13800000002"));
        assertTrue(AppRun.texts(press(reset, R.id.button_mylogin, 800)).contains("密码修改成功"));

        Activity login = AppRun.follow(reset);
        login(login, "13800000002", "reset99");
        // The reset number belongs to user 1002, whose name shows on the home screen after login.
        assertEquals("1002", sp().getUserId());
        assertTrue(AppRun.texts(AppRun.follow(login)).contains("店主小王"));
        restorePassword("13800000002", "shop888"); // the stand-in's seed is shared with other tests
    }

    /** Next step, then the picture code dialog: enters the code (null: the one drawn) and confirms. */
    private static Activity pictureCode(Activity forgot, String code) throws Exception {
        press(forgot, R.id.btn_nextstep, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code is read after the dialog has opened, so it is the one that dialog drew.
        if (code == null) code = ImageCodeUtil.getInstance().getCode();
        ((EditText) dialog.findViewById(R.id.editText_codet)).setText(code);
        dialog.findViewById(R.id.tv_sure_codet).performClick();
        AppRun.idle(800);
        return forgot;
    }

    /**
     * Sets a number's password back through the two requests the reset screen uses: asking for a
     * forgot code, then resetting with it. The 500 ms idles let each request answer, and the code
     * is read only after the first request; responses are ignored.
     */
    private void restorePassword(String phone, String password) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("Phone", phone);
        NetManager.ResultCallback none = json -> { };
        NetManager.Instance().JSONRequestData(MyApplication.getInstance(), "FUser/GetForgotCaptcha", params, none);
        AppRun.idle(500);
        params.put("Captcha", server.forgotCode(phone));
        params.put("Password", password);
        NetManager.Instance().JSONRequestData(MyApplication.getInstance(), "FUser/FUserResetPassword", params, none);
        AppRun.idle(500);
    }
}
