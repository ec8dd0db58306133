/*
 * Lets each row slide left to show the menu held in its last child, and reports taps on a row or
 * its delete view. A down event picks the row under the finger, a mostly horizontal move past the
 * touch slop makes the list take the gesture, and later moves scroll that row between closed and
 * fully open. On lift the row snaps open when more than half the menu shows, else closed.
 */
package com.lab.web.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lab.web.listener.OnItemActionListener;
import com.tonglu.lab.pengpenggo.R;

/**
 * 左滑显示删除按钮的列表：行向左滑动露出行尾的删除按钮，点击行或删除按钮回调 OnItemActionListener
 */
public class LeftSwipeMenuRecyclerView extends RecyclerView {
    private int mTouchSlop;
    private float mDownX, mDownY;
    private ViewGroup mSwipeRow;
    private boolean mSwiping;
    /**
     * Row scroll at the down event, so a swipe that starts on an open row goes on from where it
     * is.
     */
    private int mStartScroll;

    public LeftSwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A tap on a view with id delete goes to OnItemDelete, any other child tap to OnItemClick,
     * with the position.
     */
    public void setOnItemActionListener(final OnItemActionListener listener) {
        addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.delete) {
                    listener.OnItemDelete(position);
                } else {
                    listener.OnItemClick(position);
                }
            }
        });
    }

    /** 行尾菜单的宽度（行的最后一个子 View） */
    private int menuWidth(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDownY = e.getY();
            mSwiping = false;
            View row = findChildViewUnder(e.getX(), e.getY());
            // Only one row stays open: touching another row closes the last one.
            if (mSwipeRow != null && mSwipeRow != row) {
                mSwipeRow.scrollTo(0, 0);
            }
            mSwipeRow = row instanceof ViewGroup ? (ViewGroup) row : null;
            mStartScroll = mSwipeRow == null ? 0 : mSwipeRow.getScrollX();
        } else if (startsSwipe(e)) {
            mSwiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    /** 横向移动超过触摸阈值 */
    private boolean startsSwipe(MotionEvent e) {
        return e.getActionMasked() == MotionEvent.ACTION_MOVE && mSwipeRow != null
                && Math.abs(e.getX() - mDownX) > mTouchSlop
                && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 行内没有子 View 接住按下时，移动事件不经过 onInterceptTouchEvent
        if (!mSwiping && !(mSwiping = startsSwipe(e))) {
            return super.onTouchEvent(e);
        }
        int menu = menuWidth(mSwipeRow);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // A finger moving left opens the row: with a 200 px menu and a down at x 500, a move
            // to 380 from closed gives 120; from fully open, a move right to 650 gives 50.
            int x = (int) (mDownX - e.getX()) + mStartScroll;
            mSwipeRow.scrollTo(Math.max(0, Math.min(menu, x)), 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // With a 200 px menu, a scroll of 120 snaps open to 200 and a scroll of 80 snaps
            // closed.
            mSwipeRow.scrollTo(mSwipeRow.getScrollX() > menu / 2 ? menu : 0, 0);
            mSwiping = false;
        }
        return true;
    }
}
