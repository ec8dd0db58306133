/*
 * Opens the main screen on tab index 4 with user 1001 and the test server. It reads the 我的 tab's
 * profile, badge counts and list rows, then clicks each cell, row and header part and names the
 * screen each one starts. Users are switched by changing the stored user id and then pausing and
 * resuming the kept activity controller, which makes the tab reload. The second test walks through
 * a second user with four rows, a user signed in through the server's login API without a phone,
 * and a logged-out user, for whom every click must open the login screen.
 */
package com.lab.web.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.server.Backend;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab, logged in and logged out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * Kept so tests can pause and resume the same activity and make the tab refetch for a newly
     * stored user.
     */
    private ActivityController<MainMultiActivity> controller;
    private Activity main;

    @Before
    public void start() throws Exception {
        Backend.start();
        MyApplication.getInstance().getSpUtil().setUserId("1001");
        // setup() takes the activity through create, start and resume; the index extra selects the
        // tab under test.
        controller = Robolectric.buildActivity(MainMultiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMultiActivity.class).putExtra("index", 4)).setup();
        main = controller.get();
        AppRun.idle(2500);
        // Drops activities started during setup, so each later getNextStartedActivity comes from
        // the click just made.
        shadowOf(main).clearNextStartedActivities();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the text of the small circle on a grid cell, or "-" when the circle is hidden, so
     * absent badges can be compared in the same list.
     */
    private String badge(int grid, int cell) {
        View circle = ((AdapterView<?>) main.findViewById(grid)).getChildAt(cell).findViewById(R.id.mygv_small_circle);
        return circle.getVisibility() == View.VISIBLE ? ((TextView) circle.findViewById(R.id.mygv_small_circle_txt)).getText().toString() : "-";
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.my_listview);
        // Reads only rows that exist as child views, so the list must already be laid out.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(((TextView) list.getChildAt(i).findViewById(R.id.mylv_txt)).getText().toString());
        return rows;
    }

    /** Clicks every cell, row and header part (the head's gear, avatar and name by touch); returns the screens they open (DaiFuKuan pages by their titles). */
    private List<String> clickAll() throws Exception {
        List<String> opened = new ArrayList<>();
        for (int grid : new int[]{R.id.mygv_dai, R.id.mygv_youhui, R.id.my_listview}) {
            AdapterView<?> view = (AdapterView<?>) main.findViewById(grid);
            // Cells are clicked by adapter position with getChildAt(i) as the view, so every item
            // needs a laid-out child.
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                view.performItemClick(view.getChildAt(i), i, i);
                // The adapter item is passed along so that a click that starts nothing is reported
                // as that item followed by ": none".
                opened.add(opened(view.getAdapter().getItem(i)));
            }
        }
        for (int id : new int[]{R.id.iv_mesImg, R.id.ll_qiandao, R.id.rl_allorder}) {
            main.findViewById(id).performClick();
            opened.add(opened(id));
        }
        for (int id : new int[]{R.id.iv_setImg, R.id.touxiang, R.id.tv_zh_name}) {
            tap(main.findViewById(id));
            opened.add(opened(id));
        }
        return opened;
    }

    /** A finger's tap on the middle of the view, dispatched from the window as the user's touch comes. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, where the decor view's dispatch will hit-test
        // it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Dispatching at the root routes the press and release through the view tree's own hit
            // testing and touch listeners, which performClick would skip.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    private String opened(Object what) throws Exception {
        AppRun.idle(400); // 积分升级 asks the server first
        Intent next = shadowOf(main).getNextStartedActivity();
        // Keeps what follows the last dot of the component's class name, for example SetActivity;
        // with nothing started, it names the clicked thing followed by ": none".
        String name = next == null ? what + ": none" : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
        // Several cells start these two activities, so each is opened, told apart by the title it
        // shows, and then finished.
        if (name.equals("DaiFuKuanActivity") || name.equals("MsgListActivity")) {
            Activity page = AppRun.start(next);
            name = ((TextView) page.findViewById(R.id.mytv_title)).getText().toString();
            page.finish();
        }
        return name;
    }

    @Test
    public void profileFromTheServerAndEveryCellOpensItsScreen() throws Exception {
        assertEquals("小鹏", text(R.id.tv_zh_name));
        assertEquals("银牌", text(R.id.tv_count_type));
        assertTrue(main.findViewById(R.id.iv_levelpng).isShown());
        assertTrue(main.findViewById(R.id.ll_yiqiandao).isShown());
        assertEquals("3", text(R.id.tv_qiandaoday));
        assertEquals("2", text(R.id.small_numMes_txt));
        // The five cells of the first grid and the first cell of the second; "-" marks a hidden
        // badge.
        assertEquals(Arrays.asList("1", "2", "1", "-", "-", "2"), Arrays.asList(badge(R.id.mygv_dai, 0), badge(R.id.mygv_dai, 1),
                badge(R.id.mygv_dai, 2), badge(R.id.mygv_dai, 3), badge(R.id.mygv_dai, 4), badge(R.id.mygv_youhui, 0)));
        assertEquals(Arrays.asList("回收站订单", "联系客服"), rows());

        // Expected screens in click order: five cells of mygv_dai, eight of mygv_youhui, the two
        // list rows, then the three clicked header views and the three tapped ones, 21 in all.
        assertEquals(Arrays.asList("订单管理", "订单管理", "订单管理", "订单管理", "申请退货",
                "我的优惠券", "VipUpActivity", "我的积分", "我的财产", "商品收藏", "专场收藏", "收货地址", "MyFootPrintActivity",
                "回收站订单", "客服",
                "消息", "SignActivity", "所有订单", "SetActivity", "PersonalMsgActivity", "PersonalMsgActivity"), clickAll());
    }

    @Test
    public void loggedOutEverythingOpensLoginAndMerchantsGetFourRows() throws Exception {
        // 1002 is another user on the server; pausing and resuming makes the tab load that user's
        // profile.
        MyApplication.getInstance().getSpUtil().setUserId("1002");
        controller.pause().resume();
        AppRun.idle(1500);
        assertEquals("店主小王", text(R.id.tv_zh_name));
        assertEquals(Arrays.asList("我的推广", "下属管理", "回收站订单", "联系客服"), rows());
        assertEquals(Arrays.asList("-", "1", "-", "-"), Arrays.asList(badge(R.id.mygv_dai, 0), badge(R.id.mygv_dai, 1),
                badge(R.id.mygv_dai, 2), badge(R.id.mygv_youhui, 0)));
        assertTrue(main.findViewById(R.id.ll_qiandao).isShown());
        AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.my_listview);
        list.performItemClick(list.getChildAt(3), 3, 3);
        // Row 3 is 联系客服 for this user, and its url_huo extra carries the user's id and name.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url_huo").contains("partnerId=1002&uname=店主小王"));

        // a WeChat sign-in without a phone: level 0 shows no badge, 积分升级 asks to bind a phone first
        HttpURLConnection signIn = (HttpURLConnection) new URL("http://frontapi.store.example/api/FUser/FUserRegisterAndLogin").openConnection();
        signIn.setDoOutput(true);
        signIn.getOutputStream().write("{\"UnionId\":\"wx9\",\"FromEntrance\":\"WX\",\"NickName\":\"wx\"}".getBytes());
        // Reads the whole body using the \A delimiter and keeps the digits after "UserId": as the
        // new stored id.
        MyApplication.getInstance().getSpUtil().setUserId(new Scanner(signIn.getInputStream()).useDelimiter("\\A").next().replaceFirst(".*\"UserId\":(\\d+).*", "$1"));
        controller.pause().resume();
        AppRun.idle(1500);
        assertEquals("wx", text(R.id.tv_zh_name));
        assertTrue(!main.findViewById(R.id.iv_levelpng).isShown());
        AdapterView<?> tools = (AdapterView<?>) main.findViewById(R.id.mygv_youhui);
        // Cell 1 of mygv_youhui starts VipUpActivity for user 1001, but for this user it asks for
        // a phone binding instead.
        tools.performItemClick(tools.getChildAt(1), 1, 1);
        AppRun.idle(500);
        Intent bind = shadowOf(main).getNextStartedActivity();
        assertEquals(Arrays.asList("BaseActivity", "personal/bindphone", "绑定手机号"), Arrays.asList(bind.getComponent().getShortClassName()
                .replaceFirst(".*\\.", ""), bind.getStringExtra("url"), bind.getStringExtra("title")));

        // A null user id puts the tab in its logged-out state on the next resume.
        MyApplication.getInstance().getSpUtil().setUserId(null);
        controller.pause().resume();
        AppRun.idle(500);
        assertEquals("登录/注册", text(R.id.tv_sign_in_out));
        assertEquals("", text(R.id.tv_zh_name));
        assertTrue(!main.findViewById(R.id.rv_numMes).isShown());
        assertEquals(Arrays.asList("回收站订单", "联系客服"), rows());
        // Logged out, every cell, row and header part leads to the login screen.
        for (String screen : clickAll()) assertEquals("MyCustomLoginActivity", screen);
    }
}
