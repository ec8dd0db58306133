/*
 * Full-screen guide made of a ViewPager over the given resources, a row of indicator dots and a
 * hidden enter button, all built by the list constructor through createView. The last page is
 * never shown as content: selecting it starts the exit animation, and the animation's end removes
 * every view from the parent, which must be a FrameLayout. There is one dot per page except the
 * last. onPageSelected moves the highlighted dot and shows the transparent enter button only on
 * the second-to-last page, and that button also starts the exit. Tapping a dot scrolls the pager
 * to the page with the same index.
 */
package com.lab.web.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lab.web.adapter.GuidPageAdapter;
import com.lab.web.common.AppInfo;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;

/**
 * 引导页
 */

public class GuidView extends FrameLayout {
    private Context mContext;
    private ViewPager mViewPager;
    private GuidPageAdapter mGuidPageAdapter;
    private LinearLayout mPointsLL;
    private Button mGoIntoBtn;
    /**
     * Resources handed to GuidPageAdapter; its size sets the page count, and one less than its
     * size sets the dot count.
     */
    private ArrayList<Integer> mSoureList = new ArrayList<>();
    /**
     * Dot views in page order, so dot i matches page i.
     */
    private ArrayList<View> pointViews = new ArrayList<>();
    private Animation animation = null;

    /**
     * With 4 entries (pages 0 to 3): selecting pages 0 to 2 moves the dot, the button appears only
     * on page 2, and selecting page 3 starts the exit animation.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 滑到最后一页时关闭引导页，倒数第二页时显示进入按钮
         */
        @Override
        public void onPageSelected(int position) {
            if (position >= mSoureList.size() - 1) {
                dismissGuideView();
            } else {
                setCurDot(position);
            }
            if (position == (mSoureList.size() - 2)) {

                mGoIntoBtn.setVisibility(View.VISIBLE);
            } else {
                mGoIntoBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * The XML constructor builds nothing, so there is no pager, no dots and no animation.
     */
    public GuidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuidView(Context context, ArrayList<Integer> soureList) {
        super(context);

        mContext = context;
        mSoureList = soureList;
        // Runs before the animation is loaded; createView does not touch the animation.
        createView();

        animation = AnimationUtils.loadAnimation(mContext, R.anim.guide_out);

        // Fill-after keeps the view in its animated end state until onAnimationEnd removes it.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Removes all children of the parent, not only this view; the cast requires the parent
            // to be a FrameLayout.
            @Override
            public void onAnimationEnd(Animation animation) {
                ((FrameLayout) GuidView.this.getParent()).removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void createView() {
        mViewPager = new ViewPager(mContext);
        mGuidPageAdapter = new GuidPageAdapter(mContext);
        mGuidPageAdapter.setData(mSoureList);

        FrameLayout.LayoutParams params = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The pager is added first so the dots and button, added later, draw above it in
        // FrameLayout order.
        addView(mViewPager, params);

        mViewPager.setAdapter(mGuidPageAdapter);
        mViewPager.setOnPageChangeListener(pageChangeListener);

        mPointsLL = new LinearLayout(mContext);
        mPointsLL.setGravity(Gravity.CENTER);
        mPointsLL.setOrientation(LinearLayout.HORIZONTAL);

        FrameLayout.LayoutParams dotsParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        dotsParams.gravity = Gravity.BOTTOM;
        // This bottom margin is 40 raw pixels, unlike the button's dp-converted sizes.
        dotsParams.setMargins(0, 0, 0, 40);
        addView(mPointsLL, dotsParams);
        // Dots must exist before any page change calls setCurDot, and they need mPointsLL, which
        // is created just above.
        updateUI();

        FrameLayout.LayoutParams enterButtonParams = new LayoutParams(
                LayoutParams.FILL_PARENT, AppInfo.dipTopx(mContext, 60));
        enterButtonParams.gravity = Gravity.BOTTOM;
        enterButtonParams.setMargins(0, 0, 0, AppInfo.dipTopx(mContext, 30));
        mGoIntoBtn = new Button(mContext);
        mGoIntoBtn.setVisibility(View.GONE);
        // With a transparent background, the button acts as an invisible tap area over the page
        // image.
        mGoIntoBtn.setBackgroundResource(R.color.transparent);
        mGoIntoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuideView();
            }
        });
        addView(mGoIntoBtn, enterButtonParams);
    }

    /**
     * 创建点
     */
    private void updateUI() {
        // The loop stops at size - 1, so the last page gets no dot; it only triggers dismissal.
        for (int i = 0; i < (mSoureList.size() - 1); i++) {
            View view = new View(mContext);
            view.setTag(i);
            view.setOnClickListener(new pointListener());
            // Dot size and margins are raw pixel values.
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(20, 20);
            dotParams.leftMargin = 4;
            dotParams.rightMargin = 4;
            view.setLayoutParams(dotParams);
            view.setBackgroundResource(R.drawable.point1);
            // The first dot starts highlighted to match the pager's initial page 0.
            if (i == 0) {

                view.setBackgroundResource(R.drawable.point2);
            }
            pointViews.add(view);
            mPointsLL.addView(view);
        }
    }

    /**
     * 点击切换图片事件
     *
     */
    private class pointListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // A dot's tag equals its page index.
            int position = (int) v.getTag();
            setCurView(position);

        }
    }

    /**
     * 消失动画
     */
    private void dismissGuideView() {
        // Every call starts the same animation instance, and its end listener performs the
        // removal.
        startAnimation(animation);
    }

    /**
     * 指示轮播图片的点
     */
    private void setCurDot(int position) {
        // Resets every dot and then highlights one; position stays below pointViews.size(),
        // because onPageSelected dismisses on the last page instead of calling here.
        for (View view : pointViews) {
            view.setBackgroundResource(R.drawable.point1);
        }
        if ((mSoureList.size() > 0) && (pointViews.size() > 0)) {
            pointViews.get(position).setBackgroundResource(R.drawable.point2);
        }
    }

    /**
     * 轮播图片
     */
    private void setCurView(int position) {
        // Smooth-scrolls the pager; the resulting onPageSelected call updates the dots and the
        // button.
        mViewPager.setCurrentItem(position, true);

    }

}
