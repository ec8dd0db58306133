/*
 * Shows a dialog with a message and one confirm button, which dismisses the dialog by default; the
 * dialog is sized to 75% of the screen width. onCreate inflates the layout and finds the views, so
 * the text and listener setters only work once the dialog has been created, for example after
 * show().
 */
package com.lab.web.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tonglu.lab.pengpenggo.R;

/**
 * 只有确定按钮的对话框
 *
 */
public class OneButtonDialog extends Dialog {
    private Context mContext;
    private TextView mTitleView;
    private TextView mConfirmView;

    public OneButtonDialog(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base1);
        initView();
        setDialogAttr();

    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.dialog_tv);
        mConfirmView = (TextView) findViewById(R.id.dialog_tv_sure);

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneButtonDialog.this.dismiss();
            }
        });
    }

    /**
     * Example: a 1080px-wide screen gives an 810px dialog; the height is left as the window
     * attributes already had it.
     */
    public void setDialogAttr() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取屏幕尺寸
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        lp.width = (int) (dm.widthPixels * 0.75); // 宽度

        dialogWindow.setAttributes(lp);

    }

    public void setTitleStr(String title) {
        mTitleView.setText(title);
    }

    public void setConfirmText(String confirm) {
        mConfirmView.setText(confirm);
    }

    /**
     * Replaces the default dismiss listener, so the given listener must dismiss the dialog itself
     * if the dialog should close.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        mConfirmView.setOnClickListener(listener);
    }
}
