package com.zenrilix;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** A handler whose work runs on its own thread; the page is told on the main thread when it ends. */
public abstract class JockeyAsyncHandler extends JockeyHandler {

	/**
	 * doPerform runs on a new thread; done is posted to the main thread because it loads a URL
	 * into the web view.
	 */
	@Override
	void perform(final Map<Object, Object> payload, final Runnable done) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				doPerform(payload);
				new Handler(Looper.getMainLooper()).post(done);
			}
		}).start();
	}
}
