/*
 * Exercises two search screens against the backend: FlowSearchNewActivity, opened from the home
 * screen's search row or directly, and an older screen started by class name. Both list hot and
 * guessed searches from the server and recent searches from SearchRecordManager. A search from the
 * field or a tag loads the results page into a web view and hides the lists. The checks read the
 * results URL, the screen's texts in order, and the stored history.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lab.web.AppRun;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.bean.HistorySearchBean;
import com.lab.web.db.SearchRecordManager;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search: FlowSearchNewActivity from the home search row, and the older FlowSearchActivity by name. */
@RunWith(RobolectricTestRunner.class)
public class FlowSearchNewActivityTest {
    /**
     * Tags in the order the server lists them; GUESS starts with its heading, so shows() finds the
     * heading followed by the guesses.
     */
    private static final List<String> HOT = Arrays.asList("羽绒服", "手机壳", "零食", "口红", "运动鞋");
    private static final List<String> GUESS = Arrays.asList("猜你喜欢", "围巾", "电饭煲", "牛奶", "跑步鞋", "洗衣液", "台灯");

    @Before
    public void backend() throws Exception {
        Backend.start();
        MainMultiActivity.index = 0;
    }

    /** What the results web view last loaded, or "" while it is hidden. */
    private static String results(Activity search) {
        MyWebView view = (MyWebView) search.findViewById(R.id.search_webview);
        // An empty string means the lists are showing; otherwise this is the URL last loaded into
        // the web view inside MyWebView.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getRefreshableView()).getLastLoadedUrl() : "";
    }

    private static void search(Activity search, String typed) {
        EditText field = (EditText) search.findViewById(R.id.et_search);
        field.setText(typed);
        // Searches the way the keyboard's search key would, through the editor action, with no
        // button involved.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void tag(Activity search, int layout, int position) {
        ((TagFlowLayout) search.findViewById(layout)).getChildAt(position).performClick();
    }

    /**
     * Every saved title, newest first as the assertions expect; getAllHistory is given an empty
     * filter.
     */
    private static List<String> history() {
        List<String> titles = new ArrayList<>();
        for (HistorySearchBean bean : new SearchRecordManager(RuntimeEnvironment.getApplication()).getAllHistory("")) {
            titles.add(bean.getTitle());
        }
        return titles;
    }

    private static boolean shows(Activity search, List<String> texts) {
        // True only if the texts appear together and in this order among the screen's texts, not
        // merely somewhere on it.
        return Collections.indexOfSubList(AppRun.texts(search), texts) >= 0;
    }

    @Test
    public void searchRowOpensListsTypedSearchLoadsResultsAndClearingHistoryShowsGuesses() throws Exception {
        Activity main = AppRun.follow(AppRun.launch());
        AppRun.idle(1500);
        main.findViewById(R.id.ll_searchet).performClick();
        Activity search = AppRun.follow(main);
        AppRun.idle(1500);
        assertTrue(search instanceof FlowSearchNewActivity);
        assertTrue(AppRun.texts(search).toString(), shows(search, HOT) && shows(search, GUESS));

        search(search, "围巾 冬");
        // The keyword is UTF-8 percent-encoded with the space as '+', form style, and showing
        // results hides the scroll view that holds the lists.
        assertEquals("http://m.store.example/site/search?keyword=%E5%9B%B4%E5%B7%BE+%E5%86%AC", results(search));
        assertEquals(View.GONE, search.findViewById(R.id.search_scrollview).getVisibility());
        // Clearing the input hides the results and brings the hot tags back, and the typed search
        // is the only history entry.
        search.findViewById(R.id.iv_clearinput).performClick();
        assertEquals("", results(search));
        assertTrue(shows(search, HOT));
        assertEquals(Collections.singletonList("围巾 冬"), history());

        // Restarting from the same intent shows the recent heading followed by the saved search.
        Activity reopened = AppRun.start(search.getIntent());
        AppRun.idle(1500);
        assertTrue(shows(reopened, Arrays.asList("最近搜索", "围巾 冬")));
        reopened.findViewById(R.id.iv_clearhistory).performClick();
        // Clearing history goes through the confirm dialog; with no history left, the guesses are
        // still listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_codet).performClick();
        assertEquals(Collections.emptyList(), history());
        assertTrue(shows(reopened, GUESS));
        reopened.findViewById(R.id.tv_cancle).performClick();
        assertTrue(reopened.isFinishing());
    }

    /** An empty field searches the hint; typed and hint searches are recorded, tag searches are not. */
    @Test
    public void hintFallbackAndWhatIsRecorded() throws Exception {
        Activity search = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), FlowSearchNewActivity.class)
                .putExtra("et_Hint", "保温杯"));
        AppRun.idle(1500);
        // An empty field falls back to the et_Hint extra.
        search(search, "");
        assertEquals("http://m.store.example/site/search?keyword=%E4%BF%9D%E6%B8%A9%E6%9D%AF", results(search));
        // Hot tag 1 is the second HOT entry; it is searched but, like any tag search, not
        // recorded.
        tag(search, R.id.id_flowlayout_hot, 1);
        assertEquals("http://m.store.example/site/search?keyword=%E6%89%8B%E6%9C%BA%E5%A3%B3", results(search));
        search(search, "tea");
        // Newest first, and only the typed search and the hint search are recorded.
        assertEquals(Arrays.asList("tea", "保温杯"), history());

        Activity reopened = AppRun.start(search.getIntent());
        AppRun.idle(1500);
        // Record tag 1 is the older saved search; searching it, and then hot tag 0, leaves history
        // unchanged.
        tag(reopened, R.id.id_flowlayout_record, 1);
        assertEquals("http://m.store.example/site/search?keyword=%E4%BF%9D%E6%B8%A9%E6%9D%AF", results(reopened));
        tag(reopened, R.id.id_flowlayout_hot, 0);
        assertEquals(Arrays.asList("tea", "保温杯"), history());
    }

    /** The older screen, reached by name, does the same through Volley. */
    @Test
    public void olderScreenByNameListsSearchesAndKeepsHistory() throws Exception {
        Intent byName = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lab.web.activity.natives." + "FlowSearch" + "Activity");
        Activity search = AppRun.start(byName);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(search).toString(), shows(search, HOT) && shows(search, GUESS));
        search(search, "茶");
        // The older screen builds its results URL on a different base address, with the same
        // encoding.
        assertEquals("http://m.shop.example/site/search?keyword=%E8%8C%B6", results(search));
        search.findViewById(R.id.iv_clearinput).performClick();
        tag(search, R.id.id_flowlayout_hot, 0);
        assertEquals("http://m.shop.example/site/search?keyword=%E7%BE%BD%E7%BB%92%E6%9C%8D", results(search));

        Activity reopened = AppRun.start(byName);
        AppRun.idle(1500);
        assertTrue(shows(reopened, Arrays.asList("最近搜索", "茶")));
        reopened.findViewById(R.id.iv_clearhistory).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure_codet).performClick();
        assertTrue(history().isEmpty() && shows(reopened, GUESS));
    }

    /** Many saved searches: the older screen shows six of them, and a tap on one searches it. */
    @Test
    public void olderScreenShowsSixOfManySavedSearches() throws Exception {
        SearchRecordManager records = new SearchRecordManager(RuntimeEnvironment.getApplication());
        // Seventy saved titles, w0 to w69, of which the older screen lays out six as tags.
        for (int i = 0; i < 70; i++) {
            HistorySearchBean bean = new HistorySearchBean();
            bean.setTitle("w" + i);
            records.addHistory(bean);
        }
        Activity search = AppRun.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.lab.web.activity.natives." + "FlowSearch" + "Activity"));
        AppRun.idle(1500);
        TagFlowLayout record = (TagFlowLayout) search.findViewById(R.id.id_flowlayout_record);
        assertEquals(6, record.getChildCount());
        tag(search, R.id.id_flowlayout_record, 0);
        // The raw tag text is appended without encoding, which matches only because these titles
        // are plain ASCII.
        assertEquals("http://m.shop.example/site/search?keyword=" + ((TextView) record.getChildAt(0)).getText(), results(search));
    }

    /** While the server is down, both screens still show the recent searches. */
    @Test
    public void recentSearchesShowWhileTheServerIsDown() throws Exception {
        HistorySearchBean bean = new HistorySearchBean();
        bean.setTitle("围巾");
        new SearchRecordManager(RuntimeEnvironment.getApplication()).addHistory(bean);
        // The history is saved before the server is marked down, so the recent list has to come
        // from local storage.
        StandInServer server = Backend.start();
        server.down = true;
        try {
            for (Intent screen : new Intent[]{new Intent(RuntimeEnvironment.getApplication(), FlowSearchNewActivity.class),
                    new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.lab.web.activity.natives." + "FlowSearch" + "Activity")}) {
                Activity search = AppRun.start(screen);
                AppRun.idle(1500);
                assertTrue(AppRun.texts(search).toString(), shows(search, Arrays.asList("最近搜索", "围巾")));
            }
        } finally {
            // down is reset in finally so it is cleared even when an assertion fails, leaving the
            // server up for whatever uses it next.
            server.down = false;
        }
    }
}
