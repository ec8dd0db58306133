/*
 * Builds one tab of a navigation bar from a data map, choosing one of three layouts by the map's
 * "text" value: a 45dp picture, a payment picture that can be swapped, or an icon-font glyph. Each
 * layout is followed by a 12sp label, except for the first special label. setChecked then switches
 * the built children between normal and selected looks, reading "image" and "selImage" from the
 * same map again. updateAttr replaces the two colors those calls use. The map is kept by
 * reference, so later changes the caller makes to it affect later setChecked calls.
 */
package com.lab.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lab.web.common.AppInfo;
import com.tonglu.lab.pengpenggo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 顶部导航和底部导航
 */
public class NavItemView extends LinearLayout {
    /**
     * Replaced by the caller's map in the data constructor; the default empty map stays only when
     * the view is inflated through the AttributeSet constructor.
     */
    private Map<Object, Object> mData = new HashMap<Object, Object>();

    private Context mContext;
    private ImageView imageView;
    private IconFontView mIconView;
    private TextView mTextView;

    // 文本默认状态
    private int textNorColor;
    // 文本选中状态色
    private int textSelColor;

    /**
     * Inflation path: it never runs onCreate, so no children are built and mContext stays null.
     */
    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavItemView(Context context, Map<Object, Object> data) {
        super(context);
        mContext = context;
        mData = data;
        // Colors are read before onCreate because onCreate applies textNorColor to the icon and
        // the label.
        textNorColor = mContext.getResources().getColor(R.color.text_color);
        textSelColor = mContext.getResources().getColor(R.color.text_color_r);
        onCreate();
    }

    @SuppressLint("NewApi")
    private void onCreate() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every branch below calls equals on the "text" entry, so the map must contain that key; a
        // missing key throws NullPointerException.
        String iconClass = (String) mData.get("image");

        if (mData.get("text").equals("双11来了")) {
            ImageView pic = new ImageView(mContext);
            pic.setImageResource(R.drawable.desk);

            imageParams.height = AppInfo.dipTopx(mContext, 45);
            pic.setLayoutParams(imageParams);
            pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pic.setPadding(0, AppInfo.dipTopx(mContext, 2), 0, AppInfo.dipTopx(mContext, 2));
            addView(pic, imageParams);
        } else if (mData.get("text").equals("\u5349\u652f\u4ed8")) {
            // Only this branch sets imageView, which setChecked uses to swap between the
            // iv_pay_nor and iv_pay_pre drawables.
            imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.iv_pay_nor);

            imageParams.height = AppInfo.dipTopx(mContext, 28);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setPadding(0, AppInfo.dipTopx(mContext, 8), 0, AppInfo.dipTopx(mContext, 2));
            addView(imageView, imageParams);
        } else {
            // Icon items pad the whole tab, 8dp at the top and 2dp at the bottom, instead of
            // padding a picture.
            setPadding(0, AppInfo.dipTopx(mContext, 8), 0, AppInfo.dipTopx(mContext, 2));
            if (!TextUtils.isEmpty(iconClass)) {
                if (iconClass != null)
                    System.out.println(iconClass);

                mIconView = new IconFontView(mContext);
                mIconView.setText(iconClass);
                int imageSize = 0;
                try {
                    // Example: an "imgsize" of "24" gives 24. A value of 0, a negative value, or
                    // anything that makes parsing throw falls back to 18.
                    imageSize = AppInfo.ParseInteger(mData.get("imgsize"));
                    if (imageSize <= 0)
                        imageSize = 18;
                } catch (Exception e) {
                    if (imageSize <= 0)
                        imageSize = 18;
                }
                mIconView.setTextSize(imageSize);
                mIconView.setTextColor(textNorColor);
                mIconView.setPadding(0, 0, 0, AppInfo.dipTopx(mContext, 2));
                // This branch is only reached when the text is not the first special label, so the
                // imageParams case here never runs and icons always use wrapParams.
                if (mData.get("text").equals("双11来了")) {
                    addView(mIconView, imageParams);
                } else {
                    addView(mIconView, wrapParams);
                }
            }
        }

        String title = (String) mData.get("text");
        if (!TextUtils.isEmpty(title)) {
            mTextView = new TextView(mContext);
            // For the first special label the picture stands alone: the text view gets empty text
            // and is never added, though mTextView is still set and setChecked later recolors it.
            if (title.equals("双11来了")) {
                mTextView.setText("");
            } else {
                mTextView.setText(title);
                mTextView.setTextSize(12);
                mTextView.setTextColor(textNorColor);
                addView(mTextView, wrapParams);
            }
        }
    }

    @SuppressLint("NewApi")
    public void setChecked(boolean selected) {
        // Selected: the payment picture switches to iv_pay_pre, and the glyph takes the selected
        // color, plus the "selImage" glyph only when that entry is present. The label also takes
        // the selected color.
        if (selected) {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.iv_pay_pre);
            }
            if (mIconView != null) {
                mIconView.setTextColor(textSelColor);
                String selClazz = (String) mData.get("selImage");
                if (selClazz != null)
                    mIconView.setText(selClazz);
            }
            if (mTextView != null) {
                mTextView.setTextColor(textSelColor);
            }
        } else {
            if (imageView != null) {
                imageView.setImageResource(R.drawable.iv_pay_nor);
            }
            if (mIconView != null) {
                mIconView.setTextColor(textNorColor);
                // Unselected always restores the "image" glyph, undoing any "selImage" swap.
                String norClazz = (String) mData.get("image");
                mIconView.setText(norClazz);
            }
            if (mTextView != null) {
                mTextView.setTextColor(textNorColor);
            }

        }
    }

    /**
     * Stores both colors for later setChecked calls, but applies only the normal color and the
     * size (in sp) to the label now; the icon keeps its color until the next setChecked.
     */
    public void updateAttr(int textNorColor, int textSelColor, int textSize) {
        this.textNorColor = textNorColor;
        this.textSelColor = textSelColor;
        if (mTextView != null) {
            mTextView.setTextColor(textNorColor);
            mTextView.setTextSize(textSize);
        }
    }
}
