// Stand-in for BaseRecyclerViewAdapterHelper's OnItemChildClickListener: watches taps on the list and
// reports a tap on a child view that its row registered with addOnClickListener, with the row's
// position in the adapter's data.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {
    private float downX, downY;

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onSimpleItemChildClick(adapter, view, position);
    }

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && Math.hypot(e.getX() - downX, e.getY() - downY) < ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()) {
            tap(rv, (int) e.getX(), (int) e.getY());
        }
        return false;
    }

    private void tap(RecyclerView rv, int x, int y) {
        View row = rv.findChildViewUnder(x, y);
        if (row == null || !(rv.getChildViewHolder(row) instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        View hit = null;
        int hitArea = Integer.MAX_VALUE;
        Rect rect = new Rect();
        for (int id : holder.getChildClickViewIds()) {
            View child = holder.getView(id);
            if (child == null || !child.isShown()) {
                continue;
            }
            child.getDrawingRect(rect);
            rv.offsetDescendantRectToMyCoords(child, rect);
            // the innermost registered view under the finger wins
            if (rect.contains(x, y) && rect.width() * rect.height() < hitArea) {
                hit = child;
                hitArea = rect.width() * rect.height();
            }
        }
        if (hit != null) {
            onItemChildClick(adapter, hit, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
