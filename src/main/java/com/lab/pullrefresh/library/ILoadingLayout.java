package com.lab.pullrefresh.library;

public interface ILoadingLayout {

	/**
	 * loading layout 的状态：
	 *
	 */
	public static enum State {
		/**
		 * Values a loading layout can be put in through setState; LOADING is deprecated, so new
		 * code should not set it.
		 */
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
		/** @deprecated */
		@Deprecated
		LOADING, NO_MORE_DATA
	}

	/**
	 * 获取到loading layout的state后进行一些处理：
	 */
	public void setState(State state);

	/**
	 * 获取当前loading layout的state
	 */
	public State getState();

	/**
	 * 根据滑的距离和当前刷新结果手动刷新loading layout
	 */
	public void onPull(float scale);

	/**
	 * 获取该layout的在刷新时，下拉最多能下拉的高度，即该layout的高度
	 */
	public int getContentSize();
}
