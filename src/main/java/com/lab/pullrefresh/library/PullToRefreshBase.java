package com.lab.pullrefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A refreshable view under a header that the user pulls down while the view is at its top.
 * Letting go once the header shows whole starts a refresh (when pull refresh is enabled, as it is
 * at first); onPullDownRefreshComplete hides the header again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The header moves by half the finger's distance. */
	private static final float FRICTION = 2f;

	private final HeaderLoadingLayout mHeader;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mDragging;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new HeaderLoadingLayout(context);
		// This runs inside the base constructor, so a subclass's own fields are not yet assigned
		// when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context);
		// The header starts at height 0; weight 1 lets the refreshable view fill the rest.
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its top, so that a pull down moves the header. */
	protected abstract boolean isReadyForPullDown();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		// This also ends a drag in progress, so the header stays reset until a new pull starts.
		mDragging = false;
		mHeader.setState(ILoadingLayout.State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a drag starts this returns true, taking the rest of the gesture away from the child
		// view.
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		// Returning true keeps the remaining events of the gesture coming here.
		return true;
	}

	/** Follows a pull down; true while it moves the header. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Distance is measured from the down point, so the touch slop counts toward the
				// pull.
				float distance = ev.getY() - mDownY;
				if (!mDragging) {
					// A drag starts only on a downward pull past the slop, with pull refresh on,
					// not already refreshing, and the view at its top. Once started, it lasts
					// until up or cancel.
					mDragging = mPullRefreshEnabled && distance > mTouchSlop
							&& mHeader.getState() != ILoadingLayout.State.REFRESHING && isReadyForPullDown();
				}
				if (mDragging) {
					// Example: a 240 px finger move divided by FRICTION 2 over a 120 px content
					// gives scale 1.0, which is release-to-refresh.
					mHeader.onPull(distance / FRICTION / mHeader.getContentSize());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					// Cancel always resets. Only an up in RELEASE_TO_REFRESH starts a refresh, and
					// the header stays REFRESHING until onPullDownRefreshComplete.
					if (ev.getActionMasked() == MotionEvent.ACTION_UP
							&& mHeader.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						mHeader.setState(ILoadingLayout.State.REFRESHING);
						if (mListener != null) {
							mListener.onPullDownToRefresh(this);
						}
					} else {
						mHeader.setState(ILoadingLayout.State.RESET);
					}
				}
				break;
		}
		return mDragging;
	}
}
