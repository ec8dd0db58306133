package com.lab.pullrefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView that is refreshed by pulling it down from the top of its page. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected WebView createRefreshableView(Context context) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// The page counts as at its top only when scrolled to exactly 0; only then does a downward
		// pull move the header instead of the page.
		return getRefreshableView().getScrollY() == 0;
	}
}
