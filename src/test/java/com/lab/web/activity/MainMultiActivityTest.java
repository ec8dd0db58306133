/*
 * Launches the app from its launcher and checks the main screen: the pages unpacked under
 * Constants.baseRoot, the five-tab bar, the first-run guide and its dots, the welcome overlay on a
 * second launch, the fragment each tab shows, and the two-press exit that stops UpdateAppService.
 * Each test starts the backend and resets the static tab index first.
 */
package com.lab.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lab.web.AppRun;
import com.lab.web.MyApplication;
import com.lab.web.common.Constants;
import com.lab.web.common.update.UpdateAppService;
import com.lab.web.fragment.BaseFragment;
import com.lab.web.fragment.FirstMainFragment;
import com.lab.web.fragment.MyFragment;
import com.lab.web.fragment.PPayFragment;
import com.lab.web.server.Backend;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cold start and tabs, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainMultiActivityTest {
    @Before
    public void backend() throws Exception {
        Backend.start();
        MainMultiActivity.index = 0; // a new process starts on the home tab
    }

    /**
     * The tab bar is the second child of the view placed first in the navigation container; its
     * children are the five tabs in order, home first.
     */
    private static ViewGroup navBar(Activity main) {
        ViewGroup nav = (ViewGroup) ((ViewGroup) main.findViewById(R.id.base_navigation_container)).getChildAt(0);
        return (ViewGroup) nav.getChildAt(1);
    }

    @Test
    public void coldStartUnpacksPagesShowsFiveTabsAndTheGuideOnlyOnce() throws Exception {
        Activity main = AppRun.follow(AppRun.launch());
        AppRun.idle(2000);
        assertTrue(main instanceof MainMultiActivity);
        assertTrue(new File(Constants.baseRoot, "html/site/index").exists());
        assertEquals(5, navBar(main).getChildCount());
        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("首页", "卉支付", "购物车", "我的", "推荐", "农场")));
        // Inside the guide, child 0 is the ViewPager and child 1 the row of dots; moving to page 1
        // gives dot 1 the point2 background and leaves dot 0 on point1.
        ViewGroup guide = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_guide)).getChildAt(0);
        ViewGroup dots = (ViewGroup) guide.getChildAt(1);
        assertEquals(3, dots.getChildCount()); // a dot for each page before the last
        ((ViewPager) guide.getChildAt(0)).setCurrentItem(1);
        assertEquals(R.drawable.point2, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.point1, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());

        // A second launch finds main_guide empty, so the guide shows only on the first run.
        Activity again = AppRun.follow(AppRun.launch());
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.main_guide)).getChildCount());
        AppRun.idle(3500); // the welcome overlay gives way to the home tab
        assertEquals(View.GONE, again.findViewById(R.id.main_welcome).getVisibility());
    }

    /**
     * Returns the first fragment in the content container that is not hidden, or null, which makes
     * the caller's getClass() throw and fail the test.
     */
    private static Fragment shown(MainMultiActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.base_content_container && !fragment.isHidden()) return fragment;
        }
        return null;
    }

    @Test
    public void eachTabShowsItsFragmentAndDoubleBackLeaves() throws Exception {
        // With a user id stored, tab 4 is expected to show MyFragment.
        MyApplication.getInstance().getSpUtil().setUserId("1001");
        MainMultiActivity main = (MainMultiActivity) AppRun.follow(AppRun.launch());
        AppRun.idle(1500);
        Class<?>[] tabs = {FirstMainFragment.class, PPayFragment.class, BaseFragment.class, BaseFragment.class, MyFragment.class};
        // Tabs are clicked from last to first, so every click, including the final one on tab 0,
        // moves away from the tab shown before it; only tab 3 keeps the title bar visible.
        for (int i = tabs.length - 1; i >= 0; i--) {
            navBar(main).getChildAt(i).performClick();
            AppRun.idle(800);
            assertSame("tab " + i, tabs[i], shown(main).getClass());
            assertEquals("title of tab " + i, i == 3, main.findViewById(R.id.base_title_container).isShown());
        }

        // The first back press only shows the exit hint toast; the second stops UpdateAppService,
        // seen as the application's next stopped service.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(UpdateAppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theGuideScreenStarts() throws Exception {
        assertTrue(AppRun.start(new Intent(RuntimeEnvironment.getApplication(), GuidActivity.class)) instanceof GuidActivity);
    }
}
