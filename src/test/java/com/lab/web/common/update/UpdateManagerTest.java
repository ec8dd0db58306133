/*
 * Drives the app's update check against the server returned by Backend.start. With a newer version
 * code, the launch offers an update dialog. Accepting it starts UpdateAppService, whose download
 * is refused and whose file is removed. A manual check from the settings screen with the current
 * code then shows only a progress dialog. Backend keeps the server in a static field, so
 * versionCode is set inside the test and put back after it.
 */
package com.lab.web.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lab.web.AppRun;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.activity.natives.SetActivity;
import com.lab.web.server.Backend;
import com.lab.web.server.StandInServer;
import com.tonglu.lab.pengpenggo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update against the stand-in's version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void backend() throws Exception {
        server = Backend.start();
        // MainMultiActivity.index and UpdateAppService.isUpdating are static, so values left by an
        // earlier test in the same process are reset here.
        MainMultiActivity.index = 0;
        UpdateAppService.isUpdating = false;
    }

    @After
    public void seedVersion() {
        // Put back on the shared server so tests run after this one see no newer version.
        server.versionCode = 43; // the app's own version code
    }

    private List<Intent> offers() {
        List<Intent> offers = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Keeps only broadcasts with this action; their count before and after the manual
            // check shows whether a new offer was sent.
            if ("ation.update.ppg.app.check".equals(intent.getAction())) offers.add(intent);
        }
        return offers;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndItsForeignApkRefused() throws Exception {
        server.versionCode = 44;
        AppRun.follow(AppRun.launch());
        AppRun.idle(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级新版本", shadowOf(dialog).getTitle());
        assertEquals("版本：4.4\n更新内容：\n修复已知问题\n优化购物体验\n", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        Intent download = shadowOf(app).getNextStartedService();
        // Robolectric only records a started service, so the test builds it from the captured
        // intent and delivers one start command.
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
        // Polls for up to 20 × 250 ms, stopping once two toasts, the start and the failure, have
        // shown.
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() < 2; i++) AppRun.idle(250);
        // the stand-in's apk is not this app signed by its maker, so it is refused and deleted
        assertTrue(ShadowToast.showedToast("开始下载..."));
        assertEquals("下载安装包失败...", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(UpdateAppService.getAppPath(), "pengpenggo.apk").exists());
        assertFalse(UpdateAppService.isUpdating);

        // Counts offers before the manual check; an equal count at the end shows the check with
        // the same version sent none.
        int offered = offers().size();
        server.versionCode = 43;
        Activity settings = AppRun.start(new Intent(app, SetActivity.class));
        settings.findViewById(R.id.setting_update).performClick();
        AppRun.idle(1500);
        AlertDialog checking = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(checking instanceof ProgressDialog);
        assertFalse(checking.isShowing()); // checked, and nothing more
        assertEquals(offered, offers().size());
    }
}
