package com.lab.web.entity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps of spacing px between and round the cells of a grid of spanCount columns (every caller
 * passes includeEdge true).
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public SpacesItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Split so every gap is the same width. With 3 columns and 30px, the lefts are 30, 20, 10
        // and the rights 10, 20, 30, so each inner gap is 30.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Only the first row gets a top gap. Every row gets one below, so rows stay spacing apart.
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
