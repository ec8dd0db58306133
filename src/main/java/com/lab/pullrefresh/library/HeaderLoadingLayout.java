/*
 * Draws the pull-to-refresh header and sizes it from the drag. onPull turns a pull scale into a
 * height and switches between the pull and release states. setState swaps the hint text, shows the
 * progress bar only while refreshing, and pins the height to the content height when refreshing or
 * to 0 on reset. The content view's layout height is the unit for every size. All height changes
 * go through the header's own layout params, which exist only after a parent has added it.
 */
package com.lab.pullrefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header above the refreshable view: as tall as it is pulled, as tall as its content while
 * refreshing, and hidden (height 0) when reset.
 */
public class HeaderLoadingLayout extends FrameLayout implements ILoadingLayout {

	private final View mContent;
	private final TextView mHint;
	private final TextView mTime;
	private final ProgressBar mProgress;
	/**
	 * Starts as RESET, which matches the height of 0 the parent gives the header when it adds it.
	 */
	private State mState = State.RESET;

	public HeaderLoadingLayout(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
		mContent = findViewById(R.id.pull_to_refresh_header_content);
		mHint = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		mProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		// The label is appended to the fixed prefix; an empty or null label hides the whole line
		// instead.
		mTime.setText(getContext().getString(R.string.pull_to_refresh_header_last_time) + label);
		mTime.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setState(State state) {
		mState = state;
		mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		if (state == State.RELEASE_TO_REFRESH) {
			mHint.setText(R.string.pull_to_refresh_header_hint_ready);
		} else if (state == State.REFRESHING) {
			mHint.setText(R.string.pull_to_refresh_header_hint_loading);
			setHeight(getContentSize());
		} else {
			mHint.setText(R.string.pull_to_refresh_header_hint_normal);
		}
		// RESET is checked apart from the hint branch, which it shares with PULL_TO_REFRESH,
		// because only reset collapses the header.
		if (state == State.RESET) {
			setHeight(0);
		}
	}

	@Override
	public State getState() {
		return mState;
	}

	/** scale is the pulled distance in content heights; from 1 on, letting go refreshes. */
	@Override
	public void onPull(float scale) {
		// Example: with a content height of 100, scale 0.4 gives a height of 40 and
		// PULL_TO_REFRESH, and scale 1.3 gives 130 and RELEASE_TO_REFRESH. A negative scale clamps
		// to 0.
		setHeight((int) (Math.max(0, scale) * getContentSize()));
		State state = scale >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
		// setState runs only when the state changes, so the hint is not set again on every move.
		if (state != mState) {
			setState(state);
		}
	}

	@Override
	public int getContentSize() {
		// This is the height declared for the content in the layout, not a measured one. A match
		// or wrap value would come back as its negative constant.
		return mContent.getLayoutParams().height;
	}

	private void setHeight(int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		// Skips the layout request when the height is unchanged, and does nothing before the
		// header has layout params.
		if (params != null && params.height != height) {
			params.height = height;
			setLayoutParams(params);
		}
	}
}
