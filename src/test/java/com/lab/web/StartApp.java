package com.lab.web;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lab.web.server.Backend;
import com.tonglu.lab.pengpenggo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start harness (not a test; run by `mvn -B -Pstart test`): starts the backend stand-in and the
 * app from its launcher, follows the activity it opens, saves a screenshot and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Backend.start();
        // The launcher screen opens the next one; 5 s more lets it move on again, and the second
        // follow picks that up.
        Activity activity = AppRun.follow(AppRun.launch());
        AppRun.idle(5000);
        activity = AppRun.follow(activity);
        ViewGroup guide = (ViewGroup) activity.findViewById(R.id.main_guide);
        if (guide != null && guide.getChildCount() > 0) {
            // first run: the user swipes through the guide pages to reach the home screen
            System.out.println("Guide: shown, swiped through");
            // Relies on the guide layout: the pager is the first child of the guide's first child.
            ViewPager pager = (ViewPager) ((ViewGroup) guide.getChildAt(0)).getChildAt(0);
            // Page 0 is already shown, so stepping starts at 1 and ends on the last page.
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
                AppRun.idle(300);
            }
            AppRun.idle(1000);
            // the guide's exit animation has ended; no real frame comes here to drop the removed view
            guide.clearDisappearingChildren();
        }
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Screenshot: " + AppRun.screenshot(activity));
        System.out.println("Texts: " + AppRun.texts(activity));
    }
}
