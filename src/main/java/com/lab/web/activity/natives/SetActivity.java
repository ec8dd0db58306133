/*
 * Settings screen that shows the app version and the size of the local cache folder. It also lets
 * the user check for updates and clear that cache. Slow file work runs on background threads,
 * which report back through mHandler: message 1 carries the formatted folder size to show, and
 * message 2 closes the progress dialog once clearing has finished. Clearing the cache also deletes
 * the unpacked HTML resources, so the same background task copies html.zip out of the assets,
 * unzips it again and records the result in the shared preferences.
 */
package com.lab.web.activity.natives;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lab.web.MyApplication;
import com.lab.web.activity.LBaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.file.FileManager;
import com.lab.web.common.update.UpdateManager;
import com.lab.web.view.MyDialog;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;

/**
 * 设置
 *
 */

public class SetActivity extends LBaseActivity{

    private LinearLayout mUpdateLayout;
    private LinearLayout mClearCacheLayout;
    private TextView mVersonView;
    private TextView mFileSizeView;
    private Dialog mProgressDialog;
    private MyDialog myDialog;

    /**
     * Created as a field initializer on the main thread, so the no-argument Handler binds to the
     * main looper and handleMessage can touch views even though the messages come from worker
     * threads.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the size result computed in onCreate; obj must be the already formatted
            // String.
            if(msg.what == 1){
                mFileSizeView.setText((String)msg.obj);
            }else if(msg.what == 2){
                // what 2 is sent only after the clear-cache task has deleted and re-extracted
                // files, so the dialog stays open for the whole operation.
                mProgressDialog.dismiss();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Measuring the folder walks the file tree, so it runs off the main thread and the result
        // is posted back as message 1.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileManager fileManager = FileManager.Instance();
                long filesize = fileManager.getFolderSize(new File(Constants.baseRoot));
                String filesizeStr = fileManager.getFormatSize(filesize);
                Message message = new Message();
                message.what = 1;
                message.obj = filesizeStr;
                mHandler.sendMessage(message);
            }
        }).start();
        // mVersonView is assigned in initView, so initView must already have run by this point or
        // this line throws a NullPointerException.
        mVersonView.setText("V" + AppInfo.getCurVersionName(mContext));
    }

    @Override
    protected void onResume() {
        // setStatusBarColor exists only from Lollipop on. The translucent-status flag has to be
        // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the chosen color to show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.title_bg_color));
        }

        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleView.setText("设置");

        mUpdateLayout = (LinearLayout) findViewById(R.id.setting_update);
        mClearCacheLayout = (LinearLayout) findViewById(R.id.setting_clearcache);
        mVersonView = (TextView) findViewById(R.id.setting_verson);
        mFileSizeView = (TextView) findViewById(R.id.setting_filesize);

        mUpdateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新
                UpdateManager.Instance().checkUpdate(mContext,false);
                // The "already latest" dialog is shown only when the installed version code equals
                // 43, independently of what checkUpdate does.
                if (AppInfo.getCurVersionCode(mContext)==43){
                    new MaterialDialog.Builder(SetActivity.this)
                            .title("版本更新")
                            .content("当前已是最新版本")
                            .positiveText("确定")
                            .positiveColor(getResources().getColor(android.R.color.holo_orange_dark))
                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                }
                            })
                            .show();
                }
            }
        });

        mClearCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除缓存
                myDialog = new MyDialog(mContext);
                myDialog.show();
                myDialog.setTitleStr("确认清除本地缓存？");
                myDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                        // The label is reset to a formatted zero right away, before the background
                        // deletion has actually run.
                        mFileSizeView.setText(FileManager.Instance().getFormatSize(0));
                        // The last two arguments make the dialog indeterminate and cancelable. It
                        // is stored in mProgressDialog so message 2 can dismiss it.
                        mProgressDialog = ProgressDialog.show(mContext, null, "正在清除...", true, true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                FileManager.Instance().deleteFolderFile(Constants.baseRoot, false);
                                // The old flag is read before being forced to false. If extraction
                                // is skipped, the flag therefore stays false until a later unzip
                                // sets it.
                                boolean isUnzipHtml = MyApplication.getInstance().getSpUtil().getIsUnzipHtml();
                                MyApplication.getInstance().getSpUtil().setIsUnzipHtml(false);
                                String htmlPath = Constants.baseRoot;
                                // Re-extraction is skipped only when the flag was true and the
                                // html directory still exists after the deletion above. For
                                // example, flag true with the folder gone still re-extracts.
                                File file = new File(htmlPath + "/html");
                                //未解压过或html目录不存在时重新解压
                                if (!(isUnzipHtml && file.exists())) {
                                    //资源文件复制到本地目录下
                                    FileManager.Instance().copyAssertFile(mContext, "html.zip");
                                    //解压html.zip文件
                                    boolean flag = FileManager.Instance().unzipFile(htmlPath + "/html.zip", htmlPath);
                                    //删除压缩包
                                    new File(htmlPath + "/html.zip").delete();
                                    // Stores whether unzipping succeeded, so a failed unzip leaves
                                    // the flag false.
                                    MyApplication.getInstance().getSpUtil().setIsUnzipHtml(flag);
                                    MyApplication.getInstance().getSpUtil().setFontVersion(4);
                                }
                                // Sent whether or not extraction ran, so the progress dialog is
                                // always closed.
                                mHandler.sendEmptyMessage(2);
                            }
                        }).start();
                    }
                });
            }
        });

    }
}
