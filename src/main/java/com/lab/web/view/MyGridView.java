/*
 * GridView meant to sit inside a scrolling parent: it swallows move events and measures itself
 * tall enough to show every row.
 */
package com.lab.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容完全展开的GridView，并屏蔽自身的滑动事件
 */

public class MyGridView extends GridView {
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes ACTION_MOVE without passing it to the grid, so the grid never
        // scrolls, while down and up events still reach it so taps keep working.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            /*滑动事件*/
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重写 onMeasure方法，按最大高度测量以显示全部内容
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits MeasureSpec's size bits, and with AT_MOST
        // the GridView measures the full height of all its rows.
        int spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, spec);
    }
}
