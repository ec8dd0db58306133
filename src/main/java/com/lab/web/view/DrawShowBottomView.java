package com.lab.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tonglu.lab.pengpenggo.R;

/**
 * The member level bar: holds the five level icons iv_level1..iv_level5 (with their dividers),
 * takes the taps made on it, chooses the level whose icon is nearest to the tap and draws an arrow
 * below the chosen icon. Positions are 1-based, left to right; every change is reported to pos().
 */
public class DrawShowBottomView extends FrameLayout {
    /**
     * Icon ids in left-to-right order; position p maps to LEVELS[p - 1].
     */
    private static final int[] LEVELS = {R.id.iv_level1, R.id.iv_level2, R.id.iv_level3, R.id.iv_level4, R.id.iv_level5};
    private OnScrollTouchListener onScrollTouchListener;
    private ArwShowFlag arwShowFlag;
    /**
     * 0 means no level is chosen, so no arrow is drawn.
     */
    private int postion = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawShowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
    }

    /**
     * Redraws and notifies the listener even when the position is unchanged; values outside 1..5
     * draw no arrow.
     */
    public void setPostion(int postion) {
        this.postion = postion;
        invalidate();
        if (arwShowFlag != null) {
            arwShowFlag.pos(postion);
        }
    }

    public void setOnScrollTouchListener(OnScrollTouchListener onScrollTouchListener) {
        this.onScrollTouchListener = onScrollTouchListener;
    }

    public void setOnArwShowFlag(ArwShowFlag arwShowFlag) {
        this.arwShowFlag = arwShowFlag;
    }

    // The bar takes every touch itself, so a tap on an icon chooses that level.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifting finger chooses a level; the scroll listener fires on every tap, even
        // when no icon is found.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (onScrollTouchListener != null) {
                onScrollTouchListener.scrollTouch();
            }
            // A tie keeps the leftmost icon, because only a strictly nearer one replaces it;
            // missing icons are skipped.
            int nearest = 0;
            float best = Float.MAX_VALUE;
            for (int i = 1; i <= LEVELS.length; i++) {
                Rect r = levelRect(i);
                if (r != null && Math.abs(r.centerX() - event.getX()) < best) {
                    best = Math.abs(r.centerX() - event.getX());
                    nearest = i;
                }
            }
            // When no icon is found, the position stays as it was.
            if (nearest > 0) {
                setPostion(nearest);
            }
        }
        // Returning true for ACTION_DOWN too is what keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the arrow is painted over them.
        super.dispatchDraw(canvas);
        Rect r = postion >= 1 && postion <= LEVELS.length ? levelRect(postion) : null;
        if (r != null) {
            // The arrow is half the icon wide and a quarter tall, 2px below it: a 40px icon gives
            // a 20px by 10px triangle.
            int s = r.width() / 4;
            Path arrow = new Path();
            arrow.moveTo(r.centerX(), r.bottom + 2);
            arrow.lineTo(r.centerX() - s, r.bottom + 2 + s);
            arrow.lineTo(r.centerX() + s, r.bottom + 2 + s);
            arrow.close();
            canvas.drawPath(arrow, paint);
        }
    }

    // Bounds of the icon of level position pos, in this view's coordinates.
    private Rect levelRect(int pos) {
        View v = findViewById(LEVELS[pos - 1]);
        if (v == null) {
            return null;
        }
        Rect r = new Rect();
        v.getDrawingRect(r);
        // getDrawingRect is in the child's own coordinates; this shifts it through every parent up
        // to this view.
        offsetDescendantRectToMyCoords(v, r);
        return r;
    }

    public interface OnScrollTouchListener {
        void scrollTouch();
    }

    public interface ArwShowFlag {
        void pos(int pos);
    }
}
