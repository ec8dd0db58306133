/*
 * Robolectric tests that drive the points mall, its three member zones, the member centre and
 * privilege screens, screens a web page opens by name, the scan screen and the pay tab, all
 * against the Backend server started before each test. A Volley listener is attached to the app's
 * shared RequestQueue, reached by reflection, before each test and removed after it. It records
 * the URL and UTF-8 body of every queued request in sent, so sentTo can check which API calls went
 * out and with which parameters. Screens are reached by starting their intent with open, by a
 * page's jockey ShowWeb link through byName, or by launching the app and tapping a bottom tab with
 * tab; each path waits through AppRun.idle before texts are read.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.activity.MainSingleActivity;
import com.lab.web.adapter.HuiyuanTQAdapter;
import com.lab.web.common.net.MySingleton;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points mall, zones, member centre, screens opened by name, pay tab. */
@RunWith(RobolectricTestRunner.class)
public class MallMemberTest {
    /**
     * Every request queued while a test runs, kept as its URL, a space, then its body; JUnit makes
     * a new instance for each test, so the list starts empty every time.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Only REQUEST_QUEUED is recorded, so a request appears once even though later events fire for
     * it as well.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            try {
                // A request without a body, or whose getBody throws, falls into the catch, and
                // only its URL is kept.
                sent.add(request.getUrl() + " " + new String(request.getBody(), "UTF-8"));
            } catch (Exception e) {
                sent.add(request.getUrl());
            }
        }
    };

    /**
     * MainMultiActivity.index is static, so it is reset to 0 here; otherwise a value set in an
     * earlier test would carry into this one.
     */
    @Before
    public void backend() throws Exception {
        Backend.start();
        MainMultiActivity.index = 0;
        queue().addRequestEventListener(recorder);
    }

    @After
    public void stopRecording() throws Exception {
        // The queue belongs to a singleton that outlives this instance, so without removal later
        // tests would keep appending to this instance's list.
        queue().removeRequestEventListener(recorder);
    }

    /**
     * Reads the private mRequestQueue field of the MySingleton instance, because listeners can
     * only be added to the RequestQueue itself.
     */
    private static RequestQueue queue() throws Exception {
        Field f = MySingleton.class.getDeclaredField("mRequestQueue");
        f.setAccessible(true);
        return (RequestQueue) f.get(MySingleton.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Matches by substring, so a call name counts whether it sits in the URL or in the body;
     * recording order is kept, so the last element is the most recent request.
     */
    private List<String> sentTo(String call) {
        List<String> list = new ArrayList<>();
        for (String s : sent) if (s.contains(call)) list.add(s);
        return list;
    }

    private static Intent to(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c);
    }

    /**
     * Starts the screen through AppRun, then waits 1200 ms so its first responses and layout
     * arrive before assertions.
     */
    private static Activity open(Intent intent) throws Exception {
        Activity a = AppRun.start(intent);
        AppRun.idle(1200);
        return a;
    }

    /** A page asks for a native screen by name (ShowWeb with isShowNative); the screen it starts. */
    private static Activity byName(String map) throws Exception {
        // The BaseActivity page is only started, not idled, because only its web view client is
        // needed to take the jockey link.
        Activity page = AppRun.start(to(BaseActivity.class).putExtra("url", "site/index"));
        WebView web = web(page, R.id.base_webview);
        // The map fragment is placed into a JSON object that already sets isShowNative to true,
        // then URL-encoded as the link's query; for example "value":"ShoppingMall" gives
        // {"isShowNative":true,"value":"ShoppingMall"}. The client must return true, meaning it
        // handled the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jockey://ShowWeb-site%2Findex/1?"
                + URLEncoder.encode("{\"isShowNative\":true," + map + "}", "UTF-8")));
        // The intent the page started is then opened and idled like any other screen.
        return open(shadowOf(page).getNextStartedActivity());
    }

    /**
     * The id names a MyWebView wrapper; the WebView whose loads are checked is its refreshable
     * view.
     */
    private static WebView web(Activity a, int id) {
        return ((MyWebView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Takes the next intent off the shadow's queue of started activities, so repeated calls return
     * different intents, or null once none is left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * performClick returns false when the view has no click listener, so the assertion fails the
     * test in that case.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    /** User 1001 starts the app from the launcher and taps the given bottom tab. */
    private static MainMultiActivity tab(int index) throws Exception {
        return tab(index, "1001");
    }

    private static MainMultiActivity tab(int index, String userId) throws Exception {
        // The user id is stored before launch so the main screen and its requests see this user.
        MyApplication.getInstance().getSpUtil().setUserId(userId);
        MainMultiActivity main = (MainMultiActivity) AppRun.follow(AppRun.launch());
        AppRun.idle(1000);
        // The bottom bar is the first child of the navigation container, and the bar's second
        // child holds the tab items, so index counts tabs from 0.
        ViewGroup nav = (ViewGroup) ((ViewGroup) main.findViewById(R.id.base_navigation_container)).getChildAt(0);
        ((ViewGroup) nav.getChildAt(1)).getChildAt(index).performClick();
        AppRun.idle(1500);
        return main;
    }

    /** Taps the given view of the grid row showing the text, as a finger does. */
    private static void tapRow(RecyclerView rv, String text, int id) {
        // Only rows that are laid out are searched, so the product must be on screen; rows without
        // a tv_shopName view are skipped.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_shopName);
            if (name == null || !text.equals(name.getText().toString())) continue;
            Rect r = new Rect();
            View v = row.findViewById(id);
            // The target view's own rect is mapped into the list's coordinates so the touch lands
            // on its centre.
            v.getDrawingRect(r);
            rv.offsetDescendantRectToMyCoords(v, r);
            long t = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point go to the list, not to the view, so
            // the list's own item touch handling decides the tap.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
            return;
        }
        // Reached only when no laid-out row shows the text.
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void pointsMallShowsHotProductsBannerShortcutsAndRecord() throws Exception {
        // Texts are checked as a list so a failure message prints everything the mall shows.
        Activity mall = byName("\"value\":\"ShoppingMall\"");
        List<String> texts = AppRun.texts(mall);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("保温杯", "坚果礼盒", "300", "¥59.9")));
        assertFalse(texts.contains("蓝牙耳机")); // not a hot recommendation

        // The banner's first child is its pager; clicking the pager's first page opens the special
        // screen with that banner's page.
        ViewGroup pager = (ViewGroup) ((ViewGroup) mall.findViewById(R.id.convenientBanner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Activity special = open(next(mall));
        assertEquals("http://m.shop.example/site/active?activeid=11", shadowOf(web(special, R.id.special_webview)).getLastLoadedUrl());

        RecyclerView grid = mall.findViewById(R.id.recycleview);
        // Tapping a product's image opens a detail page whose URL carries that product's relation
        // id and product id.
        tapRow(grid, "坚果礼盒", R.id.iv_shopImgitem);
        Activity detail = open(next(mall));
        assertEquals("http://m.shop.example/site/detail?IntegralmallrelationId=103&productid=3",
                shadowOf(web(detail, R.id.base_webview)).getLastLoadedUrl());

        // The two arrays pair by index: each shortcut must start the screen at the same position,
        // checked one after another from the mall, which stays open.
        int[] shortcuts = {R.id.ll_duihuan, R.id.ll_zhekou, R.id.ll_freeduihuan, R.id.ll_signgift, R.id.ll_share, R.id.ll_register};
        Class<?>[] screens = {MembersAreaActivity.class, VipDiscountsActivity.class, FreeConvertActivity.class,
                SignActivity.class, DaiFuKuanActivity.class, PersonalMsgActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            click(mall, shortcuts[i]);
            assertEquals(screens[i].getName(), next(mall).getComponent().getClassName());
        }
        // The record link hands its page over as the url_huo extra rather than loading it in a web
        // view.
        click(mall, R.id.tv_record);
        assertEquals("http://m.shop.example/member/exchangerecord", next(mall).getStringExtra("url_huo"));
    }

    @Test
    public void pagingStopsAtTheLastPageAndBackToTopReturns() throws Exception {
        Activity mall = open(to(ShoppingMallActivity.class));
        RecyclerView grid = mall.findViewById(R.id.recycleview);
        // Opened directly, the mall sends exactly one product list request for its first page.
        assertEquals(1, sentTo("GetIntegralMallProductList").size());
        grid.smoothScrollBy(0, 2000);
        AppRun.idle(1000);
        // After a 2000 px scroll down the back-to-top button must show.
        assertEquals(View.VISIBLE, mall.findViewById(R.id.IB_top).getVisibility());
        grid.smoothScrollBy(0, 500);
        AppRun.idle(1000);
        // the stand-in serves one page of hot products: no page past it is asked for
        assertEquals(sent.toString(), 1, sentTo("GetIntegralMallProductList").size());

        // Back to top scrolls the list to its start and must hide the button again.
        click(mall, R.id.IB_top);
        AppRun.idle(1500);
        assertEquals(View.GONE, mall.findViewById(R.id.IB_top).getVisibility());
    }

    @Test
    public void zoneTabsAskForTheirLevelsAndProductsOpenTheirDetail() throws Exception {
        // zone, its first level (MA levels 1-5, VD 3-5, FC 4-5), the products of its first two tabs, the second's id
        Object[][] zones = {
                {MembersAreaActivity.class, 1, 1, "保温杯", "蓝牙耳机", 2},
                {VipDiscountsActivity.class, 2, 3, "羊毛围巾", "电饭煲", 5},
                {FreeConvertActivity.class, 3, 4, "台灯", "茶叶", 8}};
        // Each zone shows one tab per level from its first level up to 5, so the count is 6 minus
        // the first level: 5 tabs for level 1, 3 for level 3, 2 for level 4.
        for (Object[] zone : zones) {
            Activity a = open(to((Class<?>) zone[0]));
            ViewGroup tabs = a.findViewById(R.id.tabLayout);
            assertEquals(6 - (int) zone[2], tabs.getChildCount());
            for (int i = 0; i < 2; i++) {
                // The first tab is selected on open, so only the second is clicked; each time, the
                // latest list request must carry the zone id and the tab's level, the first level
                // plus i.
                if (i > 0) {
                    tabs.getChildAt(i).performClick();
                    AppRun.idle(1000);
                }
                String call = sentTo("GetIntegralMallProductList").get(sentTo("GetIntegralMallProductList").size() - 1);
                // For VipDiscountsActivity the second pass expects ZoneID 2 and Level 4, that is 3
                // + 1.
                assertTrue(call, call.contains("\"ZoneID\":" + zone[1]) && call.contains("\"Level\":" + ((int) zone[2] + i)));
                assertTrue(AppRun.texts(a).contains(zone[3 + i]));
            }
            // The first tab's product must be gone once the second tab's page replaces it.
            assertFalse(AppRun.texts(a).contains(zone[3]));
            tapRow((RecyclerView) a.findViewById(R.id.recycleview), (String) zone[4], R.id.iv_shopImgitem);
            // The detail path is built from the product id in the zone row: id 2 gives
            // IntegralmallrelationId=102&productid=2, and id 8 gives 108 and 8.
            assertEquals("site/detail?IntegralmallrelationId=10" + zone[5] + "&productid=" + zone[5], next(a).getStringExtra("url"));
        }
    }

    @Test
    public void zoneTabChosenWhileTheServerIsDownShowsNoProductsOfTheLastTab() throws Exception {
        // Backend.start is called again to get the server handle, whose down flag this test
        // switches.
        StandInServer server = Backend.start();
        Object[][] zones = {{MembersAreaActivity.class, "保温杯"}, {VipDiscountsActivity.class, "羊毛围巾"}, {FreeConvertActivity.class, "台灯"}};
        for (Object[] zone : zones) {
            Activity a = open(to((Class<?>) zone[0]));
            assertTrue(AppRun.texts(a).contains(zone[1]));
            // The flag is cleared in finally so that an exception during the click or the wait
            // never leaves the server down for the next zone or test.
            server.down = true;
            try {
                ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
                AppRun.idle(1000);
            } finally {
                server.down = false;
            }
            assertFalse(AppRun.texts(a).contains(zone[1]));
            // After the failed load the list must hold no rows at all, not the first tab's
            // products.
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycleview)).getChildCount());
        }
    }

    @Test
    public void zoneTabChosenBeforeTheFirstPageArrivesShowsOnlyItsLevel() throws Exception {
        // Only create runs here, so the second tab is chosen while the first page's request is
        // still pending; start, resume and visible follow.
        ActivityController<MembersAreaActivity> zone = Robolectric.buildActivity(MembersAreaActivity.class).create();
        ((ViewGroup) zone.get().findViewById(R.id.tabLayout)).getChildAt(1).performClick(); // level 1's page is on its way
        zone.start().resume().visible();
        AppRun.idle(1500);
        // Once both answers arrive, only the chosen tab's product may show.
        assertTrue(AppRun.texts(zone.get()).contains("蓝牙耳机"));
        assertFalse(AppRun.texts(zone.get()).contains("保温杯"));
    }

    @Test
    public void memberCentreFromMyTabShowsLevelPrivilegesAndTasks() throws Exception {
        // tab(4) opens the fifth bottom tab for user 1001, which holds the member centre entry.
        MainMultiActivity main = tab(4);
        click(main, R.id.huiyuan_ll);
        Activity centre = open(next(main));
        AppRun.idle(1000);
        List<String> texts = AppRun.texts(centre);
        // 320 points: silver (level 2), 480 short of gold at 800; privileges of levels 0-2; three tasks
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("银牌会员", "320", "800", "480", "金牌会员",
                "积分购物", "会员专区", "生日礼包", "完善资料", "邀请好友", "分享有礼", "未完成")));
        // Privileges above the user's level must not show on the centre.
        assertFalse(texts.contains("会员折扣"));

        ViewGroup bar = centre.findViewById(R.id.group_dsv); // a tap on the bar picks the nearest level
        Rect r = new Rect();
        // The tap lands on the centre of the iv_level2 icon, mapped into the bar's coordinates;
        // the request that follows must carry UserLevel 1 for this icon.
        View icon = centre.findViewById(R.id.iv_level2);
        icon.getDrawingRect(r);
        bar.offsetDescendantRectToMyCoords(icon, r);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        AppRun.idle(1000);
        // The last recorded privilege request is read, so earlier ones do not count.
        assertTrue(sentTo("GetUserPrivilegeByUserID").get(sentTo("GetUserPrivilegeByUserID").size() - 1).contains("\"UserLevel\":1"));
        // At the picked level the birthday gift privilege is no longer listed.
        assertFalse(AppRun.texts(centre).contains("生日礼包"));

        android.widget.ListView tasks = centre.findViewById(R.id.lv_taskcenter);
        // Row 1 opens the invite screen with the invite page loaded in its own web view.
        tasks.performItemClick(tasks.getChildAt(1), 1, 1);
        Activity invite = open(next(centre));
        assertEquals("http://m.shop.example/member/invite", shadowOf(web(invite, R.id.invite_webview)).getLastLoadedUrl());
        // Row 0 is the profile task; for a user in this state it opens the personal info page
        // instead of claiming the task.
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        AppRun.idle(1000);
        assertEquals("personal/personalinfo", next(centre).getStringExtra("url_huo_personal")); // no birthday yet
        View share = tasks.getChildAt(2); // the list is as tall as its rows: the third shows whole
        assertEquals(tasks.getHeight(), share.getBottom());
        tasks.performItemClick(share, 2, 2);
        assertEquals("http://m.shop.example/member/ShareReward", next(centre).getStringExtra("url_huo"));

        // The privileges link opens the full list, which includes privileges above the user's
        // level.
        click(centre, R.id.rl_wodetequan);
        Activity all = open(next(centre));
        assertTrue(AppRun.texts(all).containsAll(Arrays.asList("积分购物", "会员折扣", "专属客服")));
    }

    @Test
    public void claimingTheProfileTaskOnAFirstVisitMarksItDone() throws Exception {
        MainMultiActivity main = tab(4, "1002"); // 1002 has a birthday: the profile task can be claimed
        click(main, R.id.huiyuan_ll);
        Activity centre = open(next(main));
        android.widget.ListView tasks = centre.findViewById(R.id.lv_taskcenter);
        // The status view is kept and read again after the tap, so the row must be updated in
        // place.
        TextView status = tasks.getChildAt(0).findViewById(R.id.btn_you);
        assertEquals("立即领取", status.getText().toString());
        tasks.performItemClick(tasks.getChildAt(0), 0, 0);
        AppRun.idle(1000);
        // The claim request names task 1, with the id sent as a JSON string.
        assertTrue(sentTo("AddUserReceiveTask").get(0).contains("\"TaskID\":\"1\""));
        assertEquals("已完成", status.getText().toString());
        // A claimed task starts no screen.
        assertNull(next(centre));
    }

    @Test
    public void privilegesByLevelShowTheChosenLevel() throws Exception {
        Activity tq = byName("\"value\":\"HuiYuanTQ\"");
        android.widget.GridView grid = tq.findViewById(R.id.gv_alltequan);
        // Tapping the third grid item shows that level's title and privileges.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppRun.idle(1000);
        List<String> texts = AppRun.texts(tq);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("黄金特权", "会员折扣", "生日礼包")));
        assertFalse(texts.contains("免费兑换"));
    }

    @Test
    public void recycledPrivilegeViewsShowTheirOwnLevelAndFold() throws Exception {
        Activity tq = byName("\"value\":\"HuiYuanTQ\"");
        android.widget.GridView grid = tq.findViewById(R.id.gv_alltequan);
        // The tapped gold view is handed back to the adapter as the recycled view for position 0,
        // and its up indicator must be invisible there.
        View gold = grid.getChildAt(2);
        grid.performItemClick(gold, 2, 2);
        View bronze = grid.getAdapter().getView(0, gold, grid); // the tapped level's view shows another level
        assertEquals(View.INVISIBLE, bronze.findViewById(R.id.zhishiup).getVisibility());

        Activity all = open(to(HuiYuanTQ2Activity.class));
        RecyclerView rows = all.findViewById(R.id.recycleview);
        View row = rows.getChildAt(0);
        // The red arrow unfolds a row's second part; binding the same holder to position 3 must
        // fold it again and show the arrow.
        assertTrue(row.findViewById(R.id.iv_redyou).performClick());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_2).getVisibility());
        ((HuiyuanTQAdapter) rows.getAdapter()).onBindViewHolder((BaseViewHolder) rows.getChildViewHolder(row), 3);
        assertEquals(View.GONE, row.findViewById(R.id.ll_2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_redyou).getVisibility());
    }

    @Test
    public void pagesByNameShowTheirPagesTabsAndNavigation() throws Exception {
        // Each page opened by name loads its url on the shop host into that screen's own web view.
        Activity invite = byName("\"value\":\"InviteFriend\",\"url\":\"member/invite\"");
        assertEquals("http://m.shop.example/member/invite", shadowOf(web(invite, R.id.invite_webview)).getLastLoadedUrl());
        Activity shop = byName("\"value\":\"ShopXiangQing\",\"url\":\"shop/index?shopid=5\"");
        assertEquals("http://m.shop.example/shop/index?shopid=5", shadowOf(web(shop, R.id.shop_xiang_webview)).getLastLoadedUrl());
        Activity promote = byName("\"value\":\"TuiGuang\",\"url\":\"promote/promotion\"");
        assertEquals("http://m.shop.example/promote/promotion", shadowOf(web(promote, R.id.tuiguang_webview)).getLastLoadedUrl());

        // A TitleTab map with a left button and two centre tabs, the second checked, shows only
        // the checked tab's page at first.
        Activity tabs = byName("\"value\":\"TitleTab\",\"header\":{\"left\":[{\"type\":\"btnType\",\"text\":\"首页\","
                + "\"event\":\"clickEvent\",\"value\":\"Home\"}],\"center\":[{\"text\":\"全部\",\"url\":\"order/all\"},"
                + "{\"text\":\"待付款\",\"url\":\"order/wait\",\"checked\":true}]}");
        assertTrue(AppRun.texts(tabs).containsAll(Arrays.asList("首页", "全部", "待付款")));
        assertEquals(Arrays.asList("order/wait"), pages(tabs));
        clickText(tabs, "全部");
        // Choosing another tab adds its fragment after the first, so pages lists both in the order
        // they were added.
        assertEquals(Arrays.asList("order/wait", "order/all"), pages(tabs));
        clickText(tabs, "首页");
        // The left button starts the single main screen; a notificationUrl extra on that intent
        // makes it start a further screen with that url after loading its index page.
        Activity single = open(next(tabs).putExtra("notificationUrl", "site/notice"));
        assertTrue(single instanceof MainSingleActivity);
        assertEquals("http://m.shop.example/site/index?entry=androidapp", shadowOf(web(single, R.id.base_webview)).getLastLoadedUrl());
        assertEquals("site/notice", next(single).getStringExtra("url"));

        // A Navigation map whose footer marks the third item checked starts with that page;
        // choosing the first adds it after.
        Activity navigation = byName("\"value\":\"Navigation\",\"footer\":[{\"text\":\"推荐\",\"url\":\"site/a\"},"
                + "{\"text\":\"新品\",\"url\":\"site/b\"},{\"text\":\"活动\",\"url\":\"site/c\",\"checked\":true}]");
        assertTrue(AppRun.texts(navigation).containsAll(Arrays.asList("推荐", "新品", "活动")));
        clickText(navigation, "推荐");
        assertEquals(Arrays.asList("site/c", "site/a"), pages(navigation));
    }

    @Test
    public void navigationRecreatedShowsOnePageAndWithoutItsMapSaysSo() throws Exception {
        // This map gives its items under a tab key; the screen still builds one page from it.
        Activity navigation = byName("\"value\":\"Navigation\",\"tab\":[{\"text\":\"推荐\",\"url\":\"site/a\"}]");
        // Recreating the activity must not add a second fragment for the same page.
        Activity rotated = Robolectric.buildActivity(NavigationActivity.class, navigation.getIntent()).setup().recreate().get();
        AppRun.idle(500);
        assertEquals(Arrays.asList("site/a"), pages(rotated));

        Activity tabs = byName("\"value\":\"TitleTab\",\"header\":{\"left\":[{\"type\":\"btnType\",\"text\":\"导航\","
                + "\"event\":\"clickEvent\",\"isShowNative\":true,\"value\":\"Navigation\"}],\"center\":[{\"text\":\"全部\",\"url\":\"order/all\"}]}");
        clickText(tabs, "导航"); // a title button without params: no map reaches the screen
        open(next(tabs));
        assertEquals("无导航栏数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the first view with the text and climbs to the nearest ancestor with a click listener,
     * since the text may sit in a child of the clickable view.
     */
    private static void clickText(Activity a, String text) throws Exception {
        List<View> found = new ArrayList<>();
        // findViewsWithText takes an ArrayList, hence the cast of the list.
        a.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppRun.idle(800);
    }

    /** The urls of the web fragments added, in order. */
    private static List<String> pages(Activity a) {
        // Collects the url argument of each fragment the support manager holds, in the manager's
        // order.
        List<String> urls = new ArrayList<>();
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            urls.add(f.getArguments().getString("url"));
        }
        return urls;
    }

    @Test
    public void scanRoutesHomepagesToThePageAndOtherCodesToTheResultScreen() throws Exception {
        // The scan screen is opened by name and fed results directly through scanned.
        ScanActivity scan = (ScanActivity) byName("\"value\":\"Scan\"");
        // A homepage link on the shop host opens BaseActivity with the path after the host as its
        // url.
        scan.scanned("http://m.shop.example/site/homepage?personid=77");
        Intent page = next(scan);
        assertEquals(BaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("site/homepage?personid=77", page.getStringExtra("url"));

        // Any other text opens the result screen, which shows the text under its title.
        scan.scanned("WIFI:S:shop;;");
        Activity result = open(next(scan));
        assertTrue(result instanceof CaptureResultActivity);
        assertTrue(AppRun.texts(result).containsAll(Arrays.asList("扫码结果", "WIFI:S:shop;;")));

        // A null result shows an error toast and starts nothing.
        scan.scanned(null);
        assertEquals("扫码的二维码不正确！", ShadowToast.getTextOfLatestToast());
        assertNull(next(scan));
        scan.scanned("chat?chatUserid=8"); // a chat code without its type opens nothing, as one with it
        assertNull(next(scan));
        // The page intent from the first scan is answered with RESULT_OK and a newUrl extra.
        shadowOf(scan).receiveResult(page, Activity.RESULT_OK, new Intent().putExtra("newUrl", "x"));
        assertTrue(scan.isFinishing()); // the page's answer goes back to the page that asked for the scan
    }

    @Test
    public void payTabLoadsThePayPageForTheUserAndHandsPayLinksToTheSystem() throws Exception {
        // tab(1) opens the pay tab, whose web view loads the pay page with the user id 1001.
        MainMultiActivity main = tab(1);
        WebView pay = main.findViewById(R.id.pay_webView);
        assertEquals("http://pzf.shop.example?uid=1001&from=app", shadowOf(pay).getLastLoadedUrl());

        // Each payment-scheme link is taken by the client, which returns true, and handed to the
        // system as an ACTION_VIEW intent with the same link as its data.
        for (String link : new String[]{"alipays://platformapi/startApp?appId=20000067", "weixin://wap/pay?prepayid=wx1"}) {
            assertTrue(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, link));
            Intent view = next(main);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(link, view.getDataString());
        }
        // An http link is not overridden, so the web view loads it itself.
        assertFalse(shadowOf(pay).getWebViewClient().shouldOverrideUrlLoading(pay, "http://pzf.shop.example/order"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_ppay).getVisibility());
        // Clicking btn_ppay must load the user's pay page again.
        click(main, R.id.btn_ppay);
        assertEquals("http://pzf.shop.example?uid=1001&from=app", shadowOf(pay).getLastLoadedUrl());
    }
}
