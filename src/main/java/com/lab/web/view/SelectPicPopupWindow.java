/*
 * Shows a full-width, focusable popup with take-photo, pick-photo and cancel buttons. Both photo
 * buttons go to the caller's click listener, which tells them apart by view id; cancel dismisses
 * the window. Every dismissal, by cancel or otherwise, is passed on to the listener set with
 * setDismissWindowListener.
 */
package com.lab.web.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tonglu.lab.pengpenggo.R;

/**
 * 选择图片弹窗：拍照、从相册选择、取消
 */
public class SelectPicPopupWindow extends PopupWindow {
    private DismissWindowListener mDismissWindowListener;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // Inflated without a parent, so the size comes from the values given here: full width, as
        // tall as its content.
        super(LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The field is read at dismiss time, so the listener may be set after construction; with
        // none set, nothing happens.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissWindowListener != null) {
                    mDismissWindowListener.dismissEvent();
                }
            }
        });
    }

    public void setDismissWindowListener(DismissWindowListener listener) {
        mDismissWindowListener = listener;
    }

    public interface DismissWindowListener {
        void dismissEvent();
    }
}
