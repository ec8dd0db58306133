/*
 * Shows a full-width, focusable popup with two share buttons and a cancel button. Both share
 * buttons go to the caller's click listener, which tells them apart by view id; only cancel
 * dismisses the window here.
 */
package com.lab.web.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tonglu.lab.pengpenggo.R;

/**
 * 分享弹窗：微信好友、朋友圈、取消
 */
public class SharePopWin extends PopupWindow {
    public SharePopWin(Context context, View.OnClickListener itemsOnClick) {
        super(LayoutInflater.from(context).inflate(R.layout.share_popwin, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        view.findViewById(R.id.iv_wx_friends).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.iv_wx_moments).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A transparent background, so only the layout's own content is seen.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
