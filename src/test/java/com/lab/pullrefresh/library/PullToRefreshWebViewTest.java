/*
 * Drives a PullToRefreshWebView under Robolectric with synthetic pulls and checks when a pull-down
 * refresh starts, what the header shows meanwhile, and when it closes again. Each test lays the
 * view out at 480 by 800, counts onPullDownToRefresh calls, and fails on any pull-up refresh.
 */
package com.lab.pullrefresh.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshWebViewTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private PullToRefreshWebView view;
	private int refreshes;

	@Before
	public void setUp() {
		view = new PullToRefreshWebView(context, null, 0);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
				refreshes++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
				throw new AssertionError("no pull up");
			}
		});
		layout();
	}

	private void layout() {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * A down at y 10, two moves reaching 10 plus distance in half steps, and an up at the end; the
	 * view is laid out again so the header's new height can be read.
	 */
	private void pull(float distance) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + distance / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + distance, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
		layout();
	}

	private String hint() {
		return ((TextView) view.findViewById(R.id.pull_to_refresh_header_hint_textview)).getText().toString();
	}

	/**
	 * Height of the parent of the header content, which is 0 while the header is closed.
	 */
	private int headerHeight() {
		return ((View) view.findViewById(R.id.pull_to_refresh_header_content).getParent()).getHeight();
	}

	@Test
	public void pullRefreshesOnceUntilCompletionResetsTheHeader() {
		pull(400);
		assertEquals(1, refreshes);
		assertEquals(context.getString(R.string.pull_to_refresh_header_hint_loading), hint());
		assertEquals(60, headerHeight());

		// A second pull while the first refresh is still running must not start another.
		pull(400);
		assertEquals(1, refreshes);

		view.onPullDownRefreshComplete();
		layout();
		assertEquals(context.getString(R.string.pull_to_refresh_header_hint_normal), hint());
		assertEquals(0, headerHeight());
		pull(400);
		assertEquals(2, refreshes);
	}

	@Test
	public void shortPullOrDisabledRefreshDoesNotStart() {
		// A 60 px pull is too short to open the header; the refresh count is checked after the
		// disabled pull, so it covers both.
		pull(60);
		assertEquals(0, headerHeight());
		view.setPullRefreshEnabled(false);
		pull(400);
		assertEquals(0, refreshes);
		assertEquals(0, headerHeight());
	}
}
