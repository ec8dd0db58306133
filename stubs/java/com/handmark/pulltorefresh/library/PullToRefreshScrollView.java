// Stand-in for the android-PullToRefresh library's PullToRefreshScrollView: the app only finds it in
// its layouts and never asks it to refresh, so it is a plain ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends ScrollView {
    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
