/*
 * Base activity that wraps every content layout in a shared frame with a title bar and empty-state
 * views. Subclasses call setContentView as usual. Their layout is placed full-size in the frame's
 * content container, and initView then binds the title and empty-state views. The back button
 * finishes the activity and also handles the hardware back key. While resumed, the activity
 * listens for the app-update broadcast; it also offers helpers for toasts, a reusable progress
 * dialog, a one-button alert and hiding the soft keyboard.
 */
package com.lab.web.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lab.web.common.update.UpdateAppReceiver;
import com.lab.web.view.IconFontView;
import com.lab.web.view.OneButtonDialog;
import com.tonglu.lab.pengpenggo.R;

public class LBaseActivity extends FragmentActivity {
    protected Context mContext;

    /**
     * 标题布局
     */
    protected FrameLayout mTitleLayout;
    /**
     * 返回按钮
     */
    protected IconFontView mBackView;
    /**
     * 标题
     */
    protected TextView mTitleView;
    /**
     * 标题上左侧功能按钮
     */
    protected ImageView mLeftView;
    /**
     * 标题上右侧功能按钮
     */
    protected ImageView mRightView;
    /**
     * 标题上右侧功能按钮
     */
    protected TextView mRightTextView;
    /**
     * 空白布局
     */
    protected LinearLayout mEmptyLayout;
    /**
     * 空白页图标
     */
    protected ImageView mEmptyImgView;
    /**
     * 空白页文字说明
     */
    protected TextView mEmptyTxtView;

    private ProgressDialog dialog;

    private UpdateAppReceiver updateAppReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is inflated without a parent and passed to the View overload, which replaces
        // the window content with the base frame.
        View contentLayout = LayoutInflater.from(this).inflate(
                layoutResID, null);
        setContentView(contentLayout);
    }

    @Override
    public void setContentView(View view) {
        // Each call rebuilds the base frame, so initView runs afterwards to re-bind the title and
        // empty-state fields to the new views.
        super.setContentView(R.layout.activity_l_base);
        FrameLayout mainView = (FrameLayout) findViewById(R.id.base_content_container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mainView.addView(view, params);

        initView();
    }

    /**
     * 绑定view
     */
    protected void initView() {
        // Subclasses can override this to bind more views. The right-hand image and text start
        // hidden, and the back button's default action finishes the activity.
        mTitleLayout = (FrameLayout) findViewById(R.id.base_title_container);
        mBackView = (IconFontView) findViewById(R.id.imbtn_back);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mLeftView = (ImageView) findViewById(R.id.left_img);
        mRightView = (ImageView) findViewById(R.id.right_img);
        mRightView.setVisibility(View.GONE);
        mRightTextView = (TextView) findViewById(R.id.right_txt);
        mRightTextView.setVisibility(View.GONE);

        mEmptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        mEmptyImgView = (ImageView) findViewById(R.id.empty_img);
        mEmptyTxtView = (TextView) findViewById(R.id.empty_text);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so update-check broadcasts arrive
        // only while this activity is in front, and each resume gets a fresh receiver.
        updateAppReceiver = new UpdateAppReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ation.update.ppg.app.check");
        registerReceiver(updateAppReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (updateAppReceiver != null) {
            unregisterReceiver(updateAppReceiver);
            // Clearing the field stops a later onPause from unregistering the same receiver a
            // second time.
            updateAppReceiver = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is routed through the back button's click, so any listener a subclass sets on it
        // applies to the hardware key too. Without a bound back button the activity simply
        // finishes, and either way the key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mBackView) {
                mBackView.performClick();
            } else {
                finish();
            }

            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    public void showToast(Context context, String noticeContent) {
        Toast.makeText(context, noticeContent, Toast.LENGTH_SHORT).show();
    }

    public void showToast(Context context, int strResId) {
        Toast.makeText(context, context.getResources().getString(strResId),
                Toast.LENGTH_SHORT).show();
    }

    public void showDialog(Context context, String message) {
        try {
            // The dialog is reused between calls and rebuilt only after closeDialog clears it; any
            // exception while configuring or showing it is swallowed, so a failure shows nothing.
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            }

            //加载样式
            dialog.setProgressStyle(R.style.DialogStyle);
            //不设置可能会出现进度条有残影
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            // Back can cancel the dialog, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(message);
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            // Dropping the reference makes the next showDialog create a new dialog for whatever
            // context it is given.
            dialog = null;
        }
    }

    public void showAlertDialog(String message) {
        OneButtonDialog dialog = new OneButtonDialog(mContext);
        dialog.show();
        dialog.setTitleStr(message);
    }

    /**
     * 隐藏所有需要隐藏的软键盘
     */
    protected void hideKeyBoard() {
        // Does nothing when no view has focus, because the keyboard is hidden through the focused
        // view's window token.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
