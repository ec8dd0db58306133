package com.zenrilix;

import java.util.Map;

/** Does the work of one event that a page sends. */
public abstract class JockeyHandler {

	/**
	 * The payload is never null; a message without a query gives an empty map.
	 */
	protected abstract void doPerform(Map<Object, Object> payload);

	/** Runs doPerform, then done (which tells the page the message was handled). */
	void perform(Map<Object, Object> payload, Runnable done) {
		doPerform(payload);
		done.run();
	}
}
