package com.zenrilix;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The bridge between the app and the javascript of its pages. See {@link JockeyImpl} for the
 * jockey:// messages a page sends and the javascript the page receives.
 */
public interface Jockey {

	/** Lets the bridge read the messages of this web view's pages (installs its own client). */
	void configure(WebView webView);

	/** The client that gets the page callbacks of the configured web view. */
	void setWebViewClient(WebViewClient client);

	/** The handler for the page's messages of this event; a later one replaces it. */
	void on(String type, JockeyHandler handler);

	/**
	 * Sends an empty payload and no callback.
	 */
	void send(String type, WebView webView);

	/**
	 * Sends without a callback; a null payload goes as an empty object.
	 */
	void send(String type, WebView webView, Object payload);

	/** Sends the event; complete runs when the page answers it. */
	void send(String type, WebView webView, Object payload, JockeyCallback complete);
}
