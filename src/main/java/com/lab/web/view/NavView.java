/*
 * Builds a top or bottom navigation bar from a list of item maps and keeps one item selected.
 * Callers set the options (chosen position, center button, bottom line) and then call show().
 * show() lays out a vertical column: an optional top line for bottom bars, then a weighted
 * horizontal row with one NavItemView per entry (or a raised picture slot at index 2), then, for
 * top bars, a sliding indicator and an optional divider. Each item carries its index as a tag. A
 * click goes through clickNav, which for index 1 may detour to login or a phone-binding check;
 * skip then notifies the listener, and setCheckedState updates the item looks, moves the indicator
 * and records mChoosePos.
 */
package com.lab.web.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.natives.MyCustomLoginActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.MoveBg;
import com.lab.web.common.net.NetManager;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NavView extends LinearLayout {
    private Context mContext;

    /**
     * Elements are expected to be Map<Object,Object> item data; show() casts each one, except
     * index 2 when the center button is on.
     */
    List<Object> mListData = new ArrayList<Object>();
    // 导航风格：顶部或底部
    private NavType mNavType;
    // 是否显示中心按钮
    private boolean isShowCenter = false;
    // 默认选中位置
    private int mChoosePos = 0;

    private LinearLayout mSliderLayout;
    private LinearLayout mBarLayout;

    /**
     * Item count, set in show() only for top bars; it divides the bar width to place the
     * indicator.
     */
    private int length;
    /**
     * Indicator x offset after the last move, used as the start of the next move.
     */
    private int mStartX = 0;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnCenterClickListener mOnCenterClickListener;
    private boolean isShowBottomLine;

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(View v, int pos);
    }

    public void setOnCheckedChangeListener(
            OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCenterClickListener {
        public void onCenterClick(View v);
    }

    public void setOnCenterClickListener(
            OnCenterClickListener onCenterClickListener) {
        this.mOnCenterClickListener = onCenterClickListener;
    }

    public enum NavType {
        TOP, BOTTOM
    }

    /**
     * Leaves mListData empty and mNavType null, so show() builds neither a bottom-bar line nor a
     * top indicator.
     */
    public NavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * @param context  上下文
     * @param listData 导航数据
     */
    public NavView(Context context, List<Object> listData, NavType navType) {
        super(context);
        mContext = context;
        mListData = listData;
        mNavType = navType;
        mContext.getResources().getDisplayMetrics();
    }

    /**
     * 默认选中位置
     */
    public void setChoosePos(int index) {
        // Read by show() for the initial selection; calling it later also changes which item
        // setCheckedState unchecks next, since it overwrites the remembered selection.
        mChoosePos = index;
    }

    /**
     * 是否显示中心按钮
     */
    public void setIsShowCenter(boolean isShowCenter) {
        // Must be set before show(), and only matters when the list has at least three entries,
        // since the center slot takes the place of index 2.
        this.isShowCenter = isShowCenter;
    }

    /**
     * 是否显示顶部导航下面的线条
     */
    public void setIsShowBottomLine(boolean isShowBottomLine) {
        this.isShowBottomLine = isShowBottomLine;
    }


    /**
     * 显示导航栏
     */
    public void show() {
        // Each call appends another full set of children, so call show() once, after the setters.
        setOrientation(LinearLayout.VERTICAL);

        // =======================上部线条=======================
        // 底部导航 设置背景色和上部线条
        if (mNavType == NavType.BOTTOM) {
            setBackgroundColor(mContext.getResources().getColor(
                    R.color.nav_bg_color));
            View lineUp = new View(mContext);
            lineUp.setBackgroundColor(mContext.getResources().getColor(
                    R.color.bottom_line_bg_color));
            LinearLayout.LayoutParams lineParamsUp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, AppInfo.dipTopx(
                    mContext, 1f));
            addView(lineUp, lineParamsUp);
        }

        // =======================导航栏===========================
        mBarLayout = new LinearLayout(mContext);
        mBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1 lets the row take the height left over after the line and the indicator.
        LayoutParams barParam = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                1);
        addView(mBarLayout, barParam);

        for (int i = 0; i < mListData.size(); i++) {
            View item = null;

            // 底部导航中按钮
            if (i == 2 && isShowCenter) {
                LinearLayout centerItem = new LinearLayout(mContext);
                centerItem.setGravity(Gravity.CENTER);
                centerItem.setClipChildren(false);
                LinearLayout.LayoutParams centerItemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                centerItem.setTag(i);
                mBarLayout.addView(centerItem, centerItemParams);
                item = centerItem;

                LinearLayout centerPicLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A negative top margin of 15dp lifts the center picture above the bar;
                // setClipChildren(false) on centerItem keeps the overflow from being clipped.
                picParams.setMargins(0, AppInfo.dipTopx(mContext, -15.0f), 0, 0);

                centerPicLayout.setGravity(Gravity.CENTER);
                // The picture container is a 50dp square.
                int size = AppInfo.dipTopx(mContext, 50.0f);
                LinearLayout.LayoutParams centerPicLayoutParams = new LinearLayout.LayoutParams(
                        size, size);
                centerItem.addView(centerPicLayout, centerPicLayoutParams);
                ImageView pic = new ImageView(mContext);
                pic.setImageResource(R.drawable.desk);
                centerPicLayoutParams.height = AppInfo.dipTopx(mContext, 45);
                pic.setLayoutParams(picParams);
                pic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                IconFontView centerIcon = new IconFontView(mContext);
                centerIcon.setText("\ue606");
                centerIcon.setTextColor(Color.WHITE);
                centerIcon.setTextSize(25);
                centerPicLayout.addView(pic, picParams);

            } else {
                // 导航
                Map<Object, Object> itemData = (Map<Object, Object>) mListData
                        .get(i);
                System.out.println(itemData);
                NavItemView itemView = new NavItemView(mContext, itemData);
                itemView.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                mBarLayout.addView(itemView, params);
                item = itemView;
                // 属性更改
                if (mNavType == NavType.TOP) {
                    itemView.updateAttr(mContext.getResources().getColor(
                            R.color.tab_nor), mContext.getResources().getColor(
                            R.color.tab_sel), 14);
                }
            }
            // The tag set above is an Integer index, so the cast here holds for both kinds of
            // item.
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    clickNav(pos);
                }
            });
        }

        // 渐变滑条 （顶部导航）
        if (mNavType == NavType.TOP) {
            length = mListData.size();
            mSliderLayout = new LinearLayout(mContext);
            mSliderLayout.setOrientation(LinearLayout.HORIZONTAL);
            // With weightSum equal to the item count and a single child of weight 1, the indicator
            // is one slot wide. For example, 4 items on a 1080px bar give a 270px indicator, whose
            // drawable is inset by 10dp on each side.
            mSliderLayout.setWeightSum(length);
            addView(mSliderLayout);
            ImageView bg = new ImageView(mContext);
            bg.setImageDrawable(new ColorDrawable(mContext.getResources()
                    .getColor(R.color.black)));
            bg.setPadding(AppInfo.dipTopx(mContext, 10),
                    0, AppInfo.dipTopx(mContext, 10), 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, AppInfo.dipTopx(mContext, 3), 1f);

            mSliderLayout.addView(bg, params);
            // 顶部导航设置下部分割线
            if (isShowBottomLine) {
                View line = new View(mContext);
                line.setBackgroundColor(mContext.getResources().getColor(
                        R.color.line_bg_color));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, AppInfo.dipTopx(
                        mContext, 1f));
                addView(line, lineParams);
            }

        }

        // 给选中的条目设置选中状态
        setCheckedState(mChoosePos);
    }

    /**
     * Only index 1 is gated. With no stored user id, the login screen opens and the click goes no
     * further; with an id, judgeLogin decides asynchronously whether skip runs.
     */
    public void clickNav(int pos) {

        String id = MyApplication.getInstance().getSpUtil().getUserId();
        // 第二项需要登录并绑定手机号
        if (pos == 1) {
            if (TextUtils.isEmpty(id)) {
                Intent intent = new Intent(getContext(), MyCustomLoginActivity.class);
                intent.putExtra("url_login", "login/index");
                getContext().startActivity(intent);
            } else {

                judgeLogin(id, pos);
            }
        } else {
            skip(pos);
        }
    }


    /**
     * Asks the server whether the user has bound a phone. "IsBindPhone" true proceeds as a normal
     * click; false opens BaseActivity on the bind-phone page without selecting the item. A null
     * result, unparsable JSON or a missing key leaves the bar unchanged, and the exception is only
     * printed.
     */
    private void judgeLogin(String userId, final int pos) {

        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestData(getContext(), "FUser/FVerifyBindPhone", params, new NetManager.ResultCallback() {

            @Override
            public void resultData(String result) {

                if (result != null) {
                    try {
                        boolean isBind = new JSONObject(result).getBoolean("IsBindPhone");
                        if (isBind) {
                            skip(pos);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("url", "personal/bindphone");
                            intent.putExtra("title", "绑定手机号");
                            intent.setClass(getContext(), BaseActivity.class);
                            getContext().startActivity(intent);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }
        });

    }

    private void skip(int pos) {
        // Tags are Integers and findViewWithTag compares with equals, so the autoboxed pos finds
        // the item; an index with no item does nothing.
        View checked = mBarLayout.findViewWithTag(pos);
        if (checked != null) {
            // The listener fires even when pos is already selected, while the state update below
            // is skipped for a repeat click.
            if (mOnCheckedChangeListener != null)
                // 点击回调
                mOnCheckedChangeListener.onCheckedChanged(checked, pos);
            // 给选中的条目设置选中状态
            if (mChoosePos != pos)
                setCheckedState(pos);
        }

    }

    /**
     * Unchecks the item at the old mChoosePos and checks the one at pos. The center slot is a
     * plain LinearLayout, so the instanceof checks skip it, yet it still becomes mChoosePos.
     */
    public void setCheckedState(int pos) {
        View lastItem = mBarLayout.findViewWithTag(mChoosePos);
        if (lastItem instanceof NavItemView) {
            NavItemView itemView = (NavItemView) lastItem;
            itemView.setChecked(false);
        }
        View checkedItem = mBarLayout.findViewWithTag(pos);

        if (checkedItem instanceof NavItemView) {
            NavItemView itemView = (NavItemView) checkedItem;
            itemView.setChecked(true);
        }
        if (mNavType == NavType.TOP) {
            // Integer arithmetic: a 1080px bar with 4 items puts pos 2 at (1080/4)*2 = 540. Before
            // layout, getWidth() returns 0, so the first call from show() gives 0. A top bar needs
            // at least one item, since length is the divisor.
            int endX = (mBarLayout.getWidth() / length) * pos;
            MoveBg.moveFrontBg(mSliderLayout, mStartX, endX, 0, 0);
            mStartX = endX;
        }
        // Updated last because the unchecking above needs the previous value.
        mChoosePos = pos;
    }

}
