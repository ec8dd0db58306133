/*
 * Robolectric tests for screens reached from the 我的 tab: personal info with avatar upload,
 * settings with cache size and clearing, the sign page, the message list, the footprint and the
 * VIP upgrade page. Each test runs as user 1001 against a server started in setup, and the server
 * handle is kept so tests can check uploaded files and add notices. open starts a screen with at
 * most one string extra and waits 1000 ms. popup and web read the latest popup window and the
 * WebView inside a MyWebView, and touch sends single motion events for tap and swipe gestures.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.adapter.SwipeAdapter;
import com.lab.web.common.Constants;
import com.lab.web.common.file.FileManager;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the 我的 tab opens, as it opens them, for user 1001. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {
    /**
     * Kept from Backend.start so tests can look up uploaded files and add notices.
     */
    private StandInServer server;

    @Before
    public void login() throws Exception {
        server = Backend.start();
        // The user id is stored before any screen opens, since pages and requests read it; one
        // test switches to 1002.
        MyApplication.getInstance().getSpUtil().setUserId("1001");
    }

    private static Activity open(Class<?> screen, String... extra) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Only the first key and value are used; callers pass either nothing or one pair.
        if (extra.length > 0) intent.putExtra(extra[0], extra[1]);
        Activity activity = AppRun.start(intent);
        AppRun.idle(1000);
        return activity;
    }

    private static WebView web(Activity activity, int id) {
        return ((MyWebView) activity.findViewById(id)).getRefreshableView();
    }

    /**
     * The latest popup window the application's shadow recorded, which is the one the last click
     * showed.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Writes a 1600x1200 JPEG at quality 90 to the path, creating parent folders, so the upload
     * code has a real picture to decode.
     */
    private static File picture(String path) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        return file;
    }

    /** The page asks for a picture; the chosen one goes up as a thumbnail and its name back to the page. */
    private String choose(Activity page, WebView web, int button, Intent data) throws Exception {
        // The DidUploadImg jockey link asks for an image for the head path, in the form the page
        // sends.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://DidUploadImg-personal%2Fpersonalinfo/1?%7B%22EnumPathName%22%3A%22head%22%7D");
        // The chosen popup button starts an activity for result, which is answered with RESULT_OK
        // and data; data is null for the camera, whose picture is written beforehand.
        popup().getContentView().findViewById(button).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        AppRun.idle(1500);
        String answer = shadowOf(web).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Jockey.trigger(\"UploadImgCallback-personal/personalinfo\""));
        // The uploaded name is cut from the callback's data field, a name under head/, and the
        // server must hold a file under it.
        String name = answer.replaceFirst(".*\"data\":\"(head/[^\"]+)\".*", "$1");
        assertNotNull(name, server.file(name));
        return name;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
    public void personalInfoUploadsTheAvatarFromCameraOrGallery() throws Exception {
        Activity page = open(PersonalMsgActivity.class, "url_huo_personal", "personal/personalinfo");
        WebView web = web(page, R.id.personal_webview);
        assertEquals("http://m.shop.example/personal/personalinfo", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppRun.texts(page).contains("个人信息"));

        // The camera's output file is written before choosing, since the camera result carries no
        // data.
        picture(Constants.sdcardRoot + "/cache/Camera/head_icon.jpg");
        String camera = choose(page, web, R.id.btn_take_photo, null);
        File gallery = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/g.jpg");
        // The two uploads must get different names, so the second does not reuse the first name.
        assertFalse(camera.equals(choose(page, web, R.id.btn_pick_photo, new Intent().setData(Uri.fromFile(gallery)))));
    }

    @Test
    public void settingsShowVersionAndCacheSizeAndClearingUnpacksThePagesAgain() throws Exception {
        // The base folder is emptied first so the only cached content is one 1536-byte file, shown
        // as 1.50KB because 1536 / 1024 = 1.5.
        FileManager.Instance().deleteFolderFile(Constants.baseRoot, false);
        Files.write(new File(Constants.baseRoot, "old.txt").toPath(), new byte[1536]);
        Activity set = open(SetActivity.class);
        assertEquals(Arrays.asList("<", "设置", "版本更新", "V4.3", "清除缓存", "1.50KB"), AppRun.texts(set));

        set.findViewById(R.id.setting_clearcache).performClick();
        // Clearing asks for confirmation, and the dialog's sure button starts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tv_sure).performClick();
        AppRun.idle(1500);
        assertFalse(new File(Constants.baseRoot, "old.txt").exists());
        // After clearing, the pages must be unpacked again under html, no html.zip may remain, and
        // the size label must read 0B.
        assertTrue(new File(Constants.baseRoot, "html/site/index").exists());
        assertFalse(new File(Constants.baseRoot, "html.zip").exists());
        assertEquals("0B", ((TextView) set.findViewById(R.id.setting_filesize)).getText().toString());
    }

    @Test
    public void cacheSizeIsShownInBytesKilobytesOrMegabytes() {
        FileManager files = FileManager.Instance();
        // 1023 stays in bytes; 5 << 19 is 2,621,440 bytes, which is 2.5 MB; 1L << 30 is exactly 1
        // GB.
        assertEquals(Arrays.asList("1023B", "1.00KB", "2.50MB", "1.00GB"), Arrays.asList(files.getFormatSize(1023), files.getFormatSize(1024), files.getFormatSize(5 << 19), files.getFormatSize(1L << 30)));
    }

    @Test
    public void signPageCarriesTheUserId() throws Exception {
        Activity sign = open(SignActivity.class, "url_huo1", "member/sign");
        // The sign page's URL gets the current user's id as uid.
        assertEquals("http://m.shop.example/member/sign?uid=1001", shadowOf(web(sign, R.id.daifukuan_webview)).getLastLoadedUrl());
        assertTrue(AppRun.texts(sign).contains("签到有好礼"));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void messagesOpenOneAndSwipeToDeleteAnother() throws Exception {
        Activity list = open(MsgListActivity.class);
        List<String> texts = AppRun.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("订单已发货", "优惠券到账")) && !texts.contains("系统维护"));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.swipeMenuRecyclerView);

        View first = rows.getChildAt(0);
        // A down and an up inside the first row form a tap that opens that notice's page.
        touch(rows, MotionEvent.ACTION_DOWN, 50, first.getTop() + 10);
        touch(rows, MotionEvent.ACTION_UP, 50, first.getTop() + 10);
        assertEquals("http://m.mall.example/personal/remindinfo?NoticeId=1", shadowOf(list).getNextStartedActivity().getStringExtra("url"));
        BaseViewHolder read = (BaseViewHolder) rows.getChildViewHolder(rows.getChildAt(1));
        // The second row is a read message, so its unread dot is invisible until its holder is
        // bound to the unread row.
        assertEquals(View.INVISIBLE, read.getView(R.id.iv_notreadmsg).getVisibility());
        ((SwipeAdapter) rows.getAdapter()).onBindViewHolder(read, 0); // scrolling hands the read message's row to the unread one
        assertEquals(View.VISIBLE, read.getView(R.id.iv_notreadmsg).getVisibility());

        View second = rows.getChildAt(1);
        float y = second.getTop() + 10;
        // Dragging left from x 300 to 100 in steps of 20 opens the second row's swipe menu; a tap
        // 40 px inside its right edge then hits the delete button.
        touch(rows, MotionEvent.ACTION_DOWN, 300, y);
        for (int x = 280; x >= 100; x -= 20) touch(rows, MotionEvent.ACTION_MOVE, x, y);
        touch(rows, MotionEvent.ACTION_UP, 100, y);
        touch(rows, MotionEvent.ACTION_DOWN, second.getRight() - 40, y);
        touch(rows, MotionEvent.ACTION_UP, second.getRight() - 40, y);
        AppRun.idle(1500);
        texts = AppRun.texts(list);
        // Only the swiped row's message may be gone.
        assertTrue(texts.toString(), texts.contains("订单已发货") && !texts.contains("优惠券到账"));
    }

    @Test
    public void messagesOnReturnShowWhatTheServerHoldsNow() throws Exception {
        MyApplication.getInstance().getSpUtil().setUserId("1002");
        ActivityController<MsgListActivity> screen = Robolectric.buildActivity(MsgListActivity.class).setup();
        AppRun.idle(1000);
        assertTrue(AppRun.texts(screen.get()).contains("新的下级"));
        // The delete goes straight to the API, outside the screen, so only the reload on resume
        // can show the change.
        HttpURLConnection delete = (HttpURLConnection) new URL("http://frontapi.store.example/api/FNoticeInfo/FNoticeDelete").openConnection();
        delete.setDoOutput(true);
        delete.getOutputStream().write("{\"UserId\":\"1002\",\"NoticeId\":4}".getBytes()); // deleted on the notice's page
        // Reading the response makes the request complete before the screen reloads.
        delete.getInputStream().close();
        // Pausing and resuming must reload the list; with user 1002's only notice deleted it shows
        // the empty text.
        screen.pause().resume();
        AppRun.idle(1000);
        assertTrue(AppRun.texts(screen.get()).contains("暂无消息"));

        // A notice added on the server must replace the empty text after the next resume.
        server.notice(1002, "到货提醒");
        screen.pause().resume();
        AppRun.idle(1000);
        List<String> texts = AppRun.texts(screen.get());
        assertTrue(texts.toString(), texts.contains("到货提醒") && !texts.contains("新的下级") && !texts.contains("暂无消息"));
    }

    @Test
    public void footprintListsTheProductsLookedAt() throws Exception {
        List<String> texts = AppRun.texts(open(MyFootPrintActivity.class));
        // Each viewed product shows its name and price texts under the screen title.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的足迹", "坚果礼盒", "6.9折", "68.0", "¥98.0", "保温杯")));
    }

    @Test
    public void vipUpgradePageSharesToWeChatThroughSharelib() throws Exception {
        Activity vip = open(VipUpActivity.class);
        // The VIP page's URL carries the user id as a path segment.
        assertEquals("http://pzf.shop.example/index.php/integral/integral/memberindex/userid/1001",
                shadowOf((WebView) vip.findViewById(R.id.vip_webview)).getLastLoadedUrl());
        // For both share targets the top-right image opens the popup, a choice closes it, and a
        // toast reports the missing client app; the toast is reset so the next pass checks its
        // own.
        for (int target : new int[]{R.id.iv_wx_friends, R.id.iv_wx_moments}) {
            vip.findViewById(R.id.myright_img).performClick();
            assertTrue(popup().isShowing());
            popup().getContentView().findViewById(target).performClick();
            assertFalse(popup().isShowing());
            assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
