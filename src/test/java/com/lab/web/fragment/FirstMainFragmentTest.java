/*
 * Launches the app on its home tab with the test server answering and checks what the home
 * fragment builds from it. That means four tabs whose sub-pages load their server URLs, a search
 * hint taken from the hot words, and header views that start the search, category, login or
 * message screens. Pages are found among the home fragment's child fragments by their position
 * argument, and started screens are read from the activity's shadow. The test then detaches and
 * attaches the home fragment to check that its pager is rebuilt, and relaunches with a user id to
 * see the message icon change target.
 */
package com.lab.web.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.activity.natives.FlowSearchNewActivity;
import com.lab.web.activity.natives.MsgListActivity;
import com.lab.web.activity.natives.MyCustomLoginActivity;
import com.lab.web.server.Backend;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: server tabs with their pages, hot-word hint, search row, logo and message icon. */
@RunWith(RobolectricTestRunner.class)
public class FirstMainFragmentTest {
    @Before
    public void backend() throws Exception {
        Backend.start();
        // Reset because it is static and could carry over from another test in the same process.
        MainMultiActivity.index = 0;
    }

    /** The web view of the home sub-tab made for the given navigation entry. */
    private static WebView page(MainMultiActivity main, int navigationId) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.base_content_container);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Returns the first child page whose position argument equals the navigation id, or
            // null when none has been created yet.
            if (f instanceof TabFirstFrangment && f.getArguments().getInt("position") == navigationId) {
                return ((MyWebView) f.getView().findViewById(R.id.webview)).getRefreshableView();
            }
        }
        return null;
    }

    private static Intent click(Activity main, int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity hands back and removes the oldest recorded start, so each click
        // is paired with the intent it caused.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void serverTabsBecomePagesAndTheHeaderOpensSearchCategoryAndMessages() throws Exception {
        MainMultiActivity main = (MainMultiActivity) AppRun.follow(AppRun.launch());
        AppRun.idle(2500);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.firstmain_tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("数码", tabs.getTabAt(3).getText());
        WebView local = page(main, 1);
        assertEquals("http://m.shop.example/site/index?entry=androidapp", shadowOf(local).getLastLoadedUrl());
        assertEquals(View.GONE, ((View) local.getParent()).getVisibility()); // shown once a first page has loaded
        // The shadow WebView loads nothing and fires no client callbacks, so the test reports the
        // page as finished itself.
        shadowOf(local).getWebViewClient().onPageFinished(local, shadowOf(local).getLastLoadedUrl());
        AppRun.idle(1800);
        assertEquals(View.VISIBLE, ((View) local.getParent()).getVisibility());
        // Page 2 has loaded without its tab being chosen. Page 3 is checked only after selecting
        // tab index 2, which holds navigation id 3.
        assertEquals("http://m.shop.example/site/farm", shadowOf(page(main, 2)).getLastLoadedUrl());
        tabs.getTabAt(2).select();
        AppRun.idle(500);
        assertEquals("http://m.shop.example/site/appindex?navigationid=3&templateid=365",
                shadowOf(page(main, 3)).getLastLoadedUrl());

        String hint = ((EditText) main.findViewById(R.id.et_search)).getHint().toString();
        // The hint is one of four hot words rather than a fixed one, so only membership is
        // asserted, and the failure message shows the value.
        assertTrue(hint, Arrays.asList("连衣裙", "蓝牙耳机", "坚果礼盒", "保温杯").contains(hint));
        Intent search = click(main, R.id.ll_searchet);
        assertEquals(FlowSearchNewActivity.class.getName(), search.getComponent().getClassName());
        // The shown hint is passed on to the search screen as its et_Hint extra.
        assertEquals(hint, search.getStringExtra("et_Hint"));
        assertEquals(FlowSearchNewActivity.class.getName(), click(main, R.id.et_search).getComponent().getClassName());
        Intent category = click(main, R.id.main_ppglogo);
        assertEquals(BaseActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("site/category", category.getStringExtra("url"));
        // Here the message icon opens the login screen with the login/index url; once a user id is
        // stored and the app relaunched, it opens the message list instead.
        Intent login = click(main, R.id.rl_msgindex);
        assertEquals(MyCustomLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login/index", login.getStringExtra("url_login"));

        // the home tab's view made again (as when it comes back from the back stack) has its four pages
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentById(R.id.base_content_container);
        // Detaching and attaching with commitNow destroys and recreates the home fragment's view
        // at once, as a return from the back stack would.
        fm.beginTransaction().detach(home).commitNow();
        fm.beginTransaction().attach(home).commitNow();
        AppRun.idle(1500);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_first);
        assertEquals(4, pages.getAdapter().getCount());
        // A child count above zero shows that the rebuilt pager has laid out pages, not only an
        // adapter.
        assertTrue(pages.getChildCount() > 0);

        MyApplication.getInstance().getSpUtil().setUserId("1001");
        Activity again = AppRun.follow(AppRun.launch());
        assertEquals(MsgListActivity.class.getName(), click(again, R.id.rl_msgindex).getComponent().getClassName());
    }
}
