package com.zenrilix;

/** Runs when the page answers an event sent to it. */
public interface JockeyCallback {
	/**
	 * Runs at most once per send, since the callback is removed when the page answers.
	 */
	void call();
}
