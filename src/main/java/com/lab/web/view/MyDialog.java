/*
 * Dialog with a title, an edit field and cancel and confirm labels, inflated from dialog_base in
 * onCreate. The setters write straight into views that initView looks up, so they need onCreate to
 * have run first, which Dialog does on show() or create(). Cancel dismisses by default until
 * setCancelClickListener replaces that handler, and confirm has no handler until one is set.
 */
package com.lab.web.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tonglu.lab.pengpenggo.R;

public class MyDialog extends Dialog{
    private Context mContext;
    private TextView mTitleView;
    private EditText mEditText;
    private TextView mCancelView;
    private TextView mConfirmView;
    public MyDialog(Context context) {
        super(context,R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base);
        initView();
        setDialogAttr();
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.dialog_tv);
        mEditText = (EditText) findViewById(R.id.dialog_et);
        mCancelView = (TextView) findViewById(R.id.dialog_tv_cencel);
        mConfirmView = (TextView) findViewById(R.id.dialog_tv_sure);

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDialog.this.dismiss();
            }
        });
    }

    public void setDialogAttr(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The window takes 75% of the screen width, for example 810 pixels on a 1080-pixel screen;
        // its height is left unchanged.
        lp.width = (int) (dm.widthPixels*0.75);
        dialogWindow.setAttributes(lp);

    }

    public void setTitleStr(String str){
        mTitleView.setText(str);
    }

    public void setEditHint(String str){
        // Setting a hint also makes the edit field visible; no other setter changes its
        // visibility.
        mEditText.setVisibility(View.VISIBLE);
        mEditText.setHint(str);
    }

    public void setEditText(String str){
        mEditText.setText(str);
    }
    public String getEditText(){
       return  mEditText.getText().toString();
    }

    public void setEditTextMaxLen(int maxLen){
        // Replaces any existing filters on the field with a single length limit.
        mEditText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLen)});
    }	

    public void setConfirmText(String str){
        mConfirmView.setText(str);
    }
    public void setCancelText(String str){
        mCancelView.setText(str);
    }

    public void setCancelClickListener(View.OnClickListener l){
        // Replaces the default dismiss handler, so the new listener must dismiss the dialog itself
        // if needed.
        mCancelView.setOnClickListener(l);
    }
    public void setConfirmClickListener(View.OnClickListener l){
        mConfirmView.setOnClickListener(l);
    }
}
