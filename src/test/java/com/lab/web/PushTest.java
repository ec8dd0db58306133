/*
 * Drives the push handlers registered on the PushAgent singleton. A custom message raises the
 * UTrack click count, and builder id 1 yields a notification with the app's own layout. A
 * notification click opens a page chosen by the type and relateId in the message's custom JSON.
 * Clicks are traced through the next activity started on the shadow of the context expected to
 * start it: the application when no screen is open, otherwise the front activity.
 */
package com.lab.web;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.activity.natives.CaptureResultActivity;
import com.lab.web.server.Backend;
import com.tonglu.lab.pengpenggo.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push: the stand-in hands messages to the handlers MyApplication set. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        // MainMultiActivity.index is a static field, so it is set back to the home tab before
        // every test rather than carried over from an earlier one.
        Backend.start();
        MainMultiActivity.index = 0;
    }

    private UMessage message(int builderId, String custom) {
        UMessage msg = new UMessage();
        msg.builder_id = builderId;
        msg.title = "秋装上新";
        msg.text = "全场满199减20";
        msg.custom = custom;
        return msg;
    }

    private Intent click(Activity front, String custom) {
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message(0, custom));
        return shadowOf(front).getNextStartedActivity();
    }

    @Test
    public void messagesAreCountedShownAndOpenTheirPage() throws Exception {
        int clicks = UTrack.getInstance(app).clicks;
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, message(0, "{}"));
        // The count is compared only after idling, so work the handler posts has run; exactly one
        // more click is expected.
        AppRun.idle(100);
        assertEquals(clicks + 1, UTrack.getInstance(app).clicks);

        Notification n = PushAgent.getInstance(app).getMessageHandler().getNotification(app, message(1, null));
        assertEquals(R.layout.notification_view, n.contentView.getLayoutId());
        assertEquals("秋装上新", ((TextView) n.contentView.apply(app, null).findViewById(R.id.notification_title)).getText());

        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message(0, "{\"type\":100,\"relateId\":\"3\"}"));
        Intent start = shadowOf(app).getNextStartedActivity(); // no screen yet: the app starts through the main one
        ActivityController<MainMultiActivity> main = Robolectric.buildActivity(MainMultiActivity.class, start).setup();
        Intent opened = null;
        // Polls at most 40 times with 250 ms idles, about 10 seconds, until the main screen
        // forwards the pending type 100 page; if nothing opens, opened stays null and the next
        // line fails.
        for (int i = 0; i < 40 && (opened = shadowOf(main.get()).getNextStartedActivity()) == null; i++) AppRun.idle(250);
        assertEquals("serve/signup?serveid=3", opened.getStringExtra("url"));
        Intent page = click(main.get(), "{\"type\":200,\"relateId\":\"7\"}");
        assertEquals(BaseActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("site/class?courseid=7", page.getStringExtra("url"));

        // From a BaseActivity page, type 300 returns to the main screen with exactly
        // FLAG_ACTIVITY_CLEAR_TOP, and the detail page opens only after that intent is delivered
        // through newIntent and the looper idles.
        Intent back = click(AppRun.start(page), "{\"type\":300,\"relateId\":\"9\"}");
        assertEquals(MainMultiActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        main.newIntent(back);
        AppRun.idle(300);
        assertEquals("site/detail?drycargoid=9", shadowOf(main.get()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void unknownOrMissingTypeOpensNoPage() throws Exception {
        Activity front = AppRun.start(new Intent(app, BaseActivity.class));
        // For type 400 and for a payload with no type, an activity is still started but without a
        // goUrl extra; a null from click would fail here with an exception instead.
        assertNull(click(front, "{\"type\":400,\"relateId\":\"5\"}").getStringExtra("goUrl"));
        assertNull(click(front, "{\"relateId\":\"5\"}").getStringExtra("goUrl"));
    }

    @Test
    public void aClickAfterTheLastScreenIsCollectedStartsTheApp() throws Exception {
        // The activity is taken through its whole lifecycle to destroyed, leaving no live screen,
        // and the gc calls with short sleeps give the collector room to drop it before the click.
        Robolectric.buildActivity(CaptureResultActivity.class).setup().pause().stop().destroy();
        for (int i = 0; i < 5; i++) {
            System.gc();
            Thread.sleep(50);
        }
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, message(0, "{\"type\":300,\"relateId\":\"9\"}"));
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMultiActivity.class.getName(), start.getComponent().getClassName());
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // assertion requires it to be the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags());
    }
}
