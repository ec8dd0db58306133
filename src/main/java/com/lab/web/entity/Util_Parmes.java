/*
 * Sets a ListView to the full height of its rows, so it can sit inside a scrolling parent without
 * scrolling itself.
 */
package com.lab.web.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Util_Parmes {

    /** Makes the list as high as all its rows, for a list inside a scroll view. */
    public static void setListViewHeightBasedOnChild(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. Rows
            // built here are fresh views that are then dropped.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows. E.g. 3 rows of 100 px with 2 px dividers give 300 + 2 ×
        // 2 = 304.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }
}
