package com.lab.web.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.activity.natives.ShoppingMallActivity;
import com.lab.web.common.Constants;
import com.lab.web.data.SeralizableMap;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.tonglu.lab.pengpenggo.R;
import com.zbar.lib.BaseScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen and the page bridge, on BaseActivity with a "url". */
@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest {
    private StandInServer server;
    /**
     * Suffix appended to each event name: "-" plus the url of the last screen opened. Answers
     * carry it too, so it must be set back when a test turns to an earlier screen.
     */
    private static String sub;

    @Before
    public void backend() throws Exception {
        server = Backend.start();
    }

    private static Activity open(String url) throws Exception {
        sub = "-" + url;
        // Sets sub before starting, so events sent to this screen are named for its url.
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("url", url));
    }

    private static WebView web(Activity a) {
        return ((MyWebView) a.findViewById(R.id.base_webview)).getRefreshableView();
    }

    private static WebViewClient client(Activity a) {
        return shadowOf(web(a)).getWebViewClient();
    }

    private static String last(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** The page sends event-sub with a JSON payload (single quotes for double). */
    private static void page(Activity a, String event, String json) throws Exception {
        client(a).shouldOverrideUrlLoading(web(a), "jockey://" + URLEncoder.encode(event + sub, "UTF-8") + "/9?"
                + URLEncoder.encode(json.replace('\'', '"'), "UTF-8"));
        // Gives the app's handlers time to run and answer before the caller asserts.
        AppRun.idle(600);
    }

    /** The last answer sent to the page: event and payload. */
    private static String answer(Activity a) {
        // Turns the last loaded javascript:Jockey.trigger("E",N,P) URL into "E P", for example
        // ChangeTab-site/category {"tab":1}; any other URL comes back unchanged.
        return last(a).replaceFirst("javascript:Jockey.trigger\\(\"(.*)\",\\d+,(.*)\\)", "$1 $2");
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the given text
        // exactly, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void drag(View v, float... ys) {
        // The first point is a press, the second a move, and every later one a release.
        int action = MotionEvent.ACTION_DOWN;
        for (float y : ys) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
            action = action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
        }
    }

    @Test
    public void pageScreenLoadsBuildsItsTitleRetriesAndRefreshes() throws Exception {
        Activity a = open("site/category");
        WebView w = web(a);
        // The relative url is loaded on the shop's page host.
        assertEquals("http://m.shop.example/site/category", last(a));

        // The header spec gives a back text button on the left, two center tabs, and a cart image
        // button on the right; DidCartNumber then puts 3 on the cart.
        page(a, "WebLoad", "{'header':{'left':[{'type':'textButtonType','text':'\\ue923','event':'clickEvent','value':'Back'}],"
                + "'center':[{'text':'全部','checked':true},{'text':'热卖','event':'tab','value':'ChangeTab','params':{'tab':1}}],"
                + "'right':[{'type':'imageButtonType','value':'Cart','event':'clickEvent','isShowWeb':true,'url':'cart/index'}]}}");
        page(a, "DidCartNumber", "{'number':3}");
        assertTrue(AppRun.texts(a).toString(), AppRun.texts(a).containsAll(java.util.Arrays.asList("全部", "热卖", "3")));
        find(a.getWindow().getDecorView(), "热卖").performClick();
        // Clicking the second center tab answers with its value plus the suffix as the event, and
        // its params as the payload.
        assertEquals("ChangeTab-site/category {\"tab\":1}", answer(a));
        ((View) a.findViewById(R.id.shopcart_num).getParent()).performClick();
        // The cart's click starts a page screen with the button's url, cart/index.
        assertEquals("cart/index", started(a).getStringExtra("url"));

        // A host lookup error hides the web view behind the error page; clicking that page hides
        // it, shows the web view again and reloads once.
        client(a).onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "offline", "http://m.shop.example/site/category");
        View error = a.findViewById(R.id.error_page);
        assertEquals(View.GONE, w.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, w.getVisibility());
        assertEquals(1, shadowOf(w).getReloadInvocations());

        // A downward drag from y 10 to 900 over the refreshable view counts as a pull to refresh
        // and reloads a second time.
        drag(a.findViewById(R.id.base_webview), 10, 200, 900, 900);
        assertEquals(2, shadowOf(w).getReloadInvocations());

        a.findViewById(1).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageEventsDoTheirWorkAndAnswerThePage() throws Exception {
        // Starts logged out so that DidUserId's effect on the stored id can be seen.
        MyApplication.getInstance().getSpUtil().setUserId(null);
        Activity a = open("member/info");
        page(a, "DidUserId", "{'UserId':1001}");
        assertEquals("1001", MyApplication.getInstance().getSpUtil().getUserId());

        page(a, "ShowWeb", "{'isShowNative':true,'value':'ShoppingMall','tab':2}");
        Intent mall = started(a);
        assertEquals(ShoppingMallActivity.class.getName(), mall.getComponent().getClassName());
        // The payload reaches the native screen in a SeralizableMap, with the JSON number 2 read
        // as a Long.
        assertEquals(2L, ((SeralizableMap) mall.getSerializableExtra("data")).getMap().get("tab"));

        page(a, "ShowLoginWeb", "{'url':'login/index','callbackUrl':'cart/index'}");
        Intent loginIntent = started(a);
        // Opening the login page overwrites sub with its own url; it is set back to member/info
        // before the result returns to the first screen.
        Activity login = open("login/index");
        page(login, "HideLoginWeb", "{'UserId':1002}");
        assertTrue(login.isFinishing());
        sub = "-member/info";
        // The login screen's result goes back to the first screen, which answers with result 1 and
        // the callbackUrl from ShowLoginWeb.
        shadowOf(a).receiveResult(loginIntent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals("ShowLoginWebCallback-member/info {\"result\":1,\"callbackUrl\":\"cart/index\"}", answer(a));

        page(a, "DidImage", "{'shot':1}");
        AppRun.idle(600);
        assertEquals("DidImageCallback-member/info {\"shot\":1}", answer(a));

        page(a, "DateChoose", "{'curDate':'2026-12-01'}");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 2027, 0, 5 is answered unpadded as 2027-1-5.
        date.updateDate(2027, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertEquals("DateChooseCallback-member/info {\"date\":\"2027-1-5\"}", answer(a));

        page(a, "DidUploadImg", "{'EnumPathName':'Head'}");
        // DidUploadImg shows a popup whose pick button starts an image picker; the picker's result
        // is a 20 × 20 PNG written to the cache directory.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        Intent pick = started(a);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.idle(1500);
        // The uploaded file's name comes from the server, so it is read from the answer, then
        // checked to appear again in src and to be stored on the server.
        String name = last(a).replaceFirst(".*\"data\":\"([^\"]+)\".*", "$1");
        assertEquals("UploadImgCallback-member/info {\"data\":\"" + name + "\",\"src\":\"http://fileapi.shop.example/" + name + "\"}", answer(a));
        assertNotNull(server.file(name));

        page(a, "DidScan", "{'index':2}");
        Intent scanIntent = started(a);
        // scanned() on the scanner sets its result, which is handed back to the page screen as a
        // returned activity result.
        BaseScanActivity scanner = (BaseScanActivity) AppRun.start(scanIntent);
        scanner.scanned("6901234567892");
        shadowOf(a).receiveResult(scanIntent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("DidScanCallback-member/info {\"result\":\"6901234567892\",\"index\":2}", answer(a));

        page(a, "DidPay", "{'type':'ALiPayType','orderId':'P20261206002','callbackUrl':'order/done'}");
        // Polls up to 40 × 500 ms for the first toast, which reports the failed payment.
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) AppRun.idle(500);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        page(a, "DidLogout", "{}");
        // DidLogout leaves an empty stored user id.
        assertEquals("", MyApplication.getInstance().getSpUtil().getUserId());
        page(a, "ShowFooter", "{'index':3}");
        Intent home = started(a);
        assertEquals(MainMultiActivity.class.getName(), home.getComponent().getClassName());
        // ShowFooter opens the main screen with the payload's index as its tab extra.
        assertEquals(3, home.getIntExtra("index", 0));
    }

    @Test
    public void linksOfTheShopOpenAsPagesWithoutTheirReturnAddress() throws Exception {
        Activity a = open("site/category");
        WebView w = web(a);
        // Each pair is a clicked link and the url extra of the screen it should start. Links on
        // the page host lose the host and their returnUrl or redirect_url parameter, while a link
        // to another host keeps its whole address.
        String[][] links = {
                {"http://m.shop.example/site/detail?id=1&returnUrl=http://m.shop.example/cart", "site/detail?id=1"},
                {"http://m.shop.example/site/list?returnUrl=cart", "site/list"},
                {"http://m.shop.example/login/index?redirect_url=cart", "login/index"},
                {"https://www.example.com/news", "https://www.example.com/news"}};
        for (String[] link : links) {
            assertTrue(client(a).shouldOverrideUrlLoading(w, link[0]));
            assertEquals(link[1], started(a).getStringExtra("url"));
        }
        // The current page's path with new parameters loads in place and starts no screen.
        assertTrue(client(a).shouldOverrideUrlLoading(w, "http://m.shop.example/site/category?sort=2"));
        assertNull(started(a));
        assertEquals("http://m.shop.example/site/category?sort=2", last(a));
        // A link with a non-web scheme is handed to the system as an ACTION_VIEW intent.
        assertTrue(client(a).shouldOverrideUrlLoading(w, "alipays://platformapi/startApp?appId=1"));
        assertEquals(Intent.ACTION_VIEW, started(a).getAction());
        assertTrue(client(a).shouldOverrideUrlLoading(w, "webviewplus://" + URLEncoder.encode(
                "{\"action\":\"title\",\"data\":{\"header\":{\"center\":[{\"text\":\"分类\"}]}}}", "UTF-8")));
        assertTrue(AppRun.texts(a).contains("分类"));
        assertTrue(client(a).shouldOverrideUrlLoading(w, "webviewplus://" + URLEncoder.encode(
                "{\"action\":\"title\",\"data\":{\"header\":{\"left\":[{\"text\":\"返回\"}],\"center\":[]}}}", "UTF-8")));
        assertTrue(AppRun.texts(a).contains("返回"));
    }

    /** The phone's SMS inbox, newest first. */
    public static class Inbox extends ContentProvider {
        /**
         * Rows are inserted at index 0, so the newest comes first. Each row holds six values in
         * the order the query's projection must list, since MatrixCursor rejects rows of another
         * length.
         */
        static final List<Object[]> rows = new ArrayList<>();

        static void receive(String from, String body) {
            // The first value is the row count before insertion, and the time is one second past
            // now.
            rows.add(0, new Object[]{rows.size(), from, null, body, String.valueOf(System.currentTimeMillis() + 1000), 1});
            // Announces an incoming SMS so that a listener for it reads this inbox.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores selection and order and returns every stored row under the given projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pagesReadOnlyTheirOwnSmsAndAskForTheLocation() throws Exception {
        // Registers Inbox under the sms authority so the app's inbox queries reach it.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        Activity a = open("login/register");
        // Sendsms names the sender whose message the page wants.
        page(a, "Sendsms", "{'tel':'10690000','content':''}");
        Inbox.receive("95588", "您的验证码 8812");
        AppRun.idle(300);
        // A message from another number must not be forwarded to the page.
        assertFalse(last(a), last(a).contains("8812"));
        Inbox.receive("10690000", "注册验证码 4321");
        AppRun.idle(300);
        assertEquals("SendsmsCallback-login/register {\"smscontent\":\"注册验证码 4321\"}", answer(a));

        // One-element holder the lambda can write to; null means the callback has not run yet.
        Boolean[] allowed = {null};
        // A prompt for a foreign origin waits for the user, and the dialog's negative button
        // answers with allow set to false.
        shadowOf(web(a)).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://other.example",
                (origin, allow, retain) -> allowed[0] = allow);
        assertNull(allowed[0]); // the user is asked first
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.idle(100);
        assertEquals(false, allowed[0]);
    }

    @Test
    public void cachedPagesAreServedForHalfAnHourAndTheFontAtAnyAge() throws Exception {
        Activity a = open("site/category");
        // Cached pages live under Constants.baseRoot/html, followed by the url's path.
        File html = new File(Constants.baseRoot + "/html/site/category");
        File font = new File(Constants.baseRoot + "/html/assets/fonts/icomoon.ttf");
        font.getParentFile().mkdirs();
        html.getParentFile().mkdirs();
        Files.write(html.toPath(), "<p>cached</p>".getBytes(StandardCharsets.UTF_8));
        Files.write(font.toPath(), new byte[]{1});
        // 31 minutes ago, just past the half hour after which a cached page is no longer served.
        long old = System.currentTimeMillis() - 31 * 60 * 1000;
        font.setLastModified(old);
        // Both files are served even though the requests carry query strings: the page because it
        // is fresh, the font despite being old.
        WebResourceResponse page = client(a).shouldInterceptRequest(web(a), "http://m.shop.example/site/category?entry=androidapp");
        assertEquals("text/html", page.getMimeType());
        assertEquals("application/x-font-truetype", client(a).shouldInterceptRequest(web(a),
                "http://m.shop.example/assets/fonts/icomoon.ttf?v=2").getMimeType());

        html.setLastModified(old);
        // Once the page is older than half an hour, null lets the web view load it itself, and the
        // cached file is fetched again and rewritten with a newer time.
        assertNull(client(a).shouldInterceptRequest(web(a), "http://m.shop.example/site/category"));
        AppRun.idle(1500);
        assertTrue(new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8).contains("m.shop.example/site/category"));
        assertTrue(html.lastModified() > old);
    }
}
