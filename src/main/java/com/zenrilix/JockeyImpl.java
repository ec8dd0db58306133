package com.zenrilix;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge of one web view. Its messages are plain URLs and javascript calls:
 * <ul>
 * <li>A page sends event E with payload P by loading {@code jockey://<E urlencoded>/<id>?<JSON of P urlencoded>}
 * (without the query the payload is empty). The handler given to {@code on(E, ...)} gets P as a map
 * (objects are maps, arrays lists, whole numbers Long, other numbers Double). When the handler is done
 * the app loads {@code javascript:Jockey.triggerCallback("<id>")}. A message for an event without
 * handler is dropped.</li>
 * <li>The app sends event E with payload P by loading {@code javascript:Jockey.trigger("<E>",<n>,<JSON of P>)},
 * n being a number it counts up (a null P is sent as {}). The page answers by loading
 * {@code jockey://event-handled/<n>}, which runs the callback given to send.</li>
 * </ul>
 */
public class JockeyImpl implements Jockey {

	private static final String TAG = "Jockey";
	private static final String SCHEME = "jockey://";
	private static final String HANDLED = "event-handled";
	/**
	 * Gson needs the full generic type to produce a map of maps and lists.
	 */
	private static final Type MAP = new TypeToken<Map<Object, Object>>() {
	}.getType();

	/**
	 * Without HTML escaping, characters such as < and = stay literal in the script. LONG_OR_DOUBLE
	 * makes 3 a Long 3 and 3.5 a Double 3.5, instead of Double 3.0.
	 */
	private final Gson gson = new GsonBuilder().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	private final Map<String, JockeyHandler> handlers = new HashMap<>();
	/**
	 * Waiting callbacks keyed by the id sent with the event; an entry is removed when the page
	 * answers.
	 */
	private final Map<String, JockeyCallback> callbacks = new HashMap<>();
	/**
	 * Ids start at 1 and count up per bridge instance.
	 */
	private int lastId;
	/**
	 * A default client, so the forwarded page callbacks work before setWebViewClient is called.
	 */
	private WebViewClient client = new WebViewClient();

	public static Jockey getDefault() {
		// Each call gives a new bridge with its own handlers and ids.
		return new JockeyImpl();
	}

	@Override
	public void configure(WebView webView) {
		// The bridge talks to the page through javascript: URLs, which need script enabled.
		webView.getSettings().setJavaScriptEnabled(true);
		// Replaces any earlier client; page callbacks for the app go through setWebViewClient
		// instead.
		webView.setWebViewClient(new Client());
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		this.client = client;
	}

	@Override
	public void on(String type, JockeyHandler handler) {
		handlers.put(type, handler);
	}

	@Override
	public void send(String type, WebView webView) {
		send(type, webView, null, null);
	}

	@Override
	public void send(String type, WebView webView, Object payload) {
		send(type, webView, payload, null);
	}

	@Override
	public void send(String type, WebView webView, Object payload, JockeyCallback complete) {
		String id = String.valueOf(++lastId);
		if (complete != null) {
			callbacks.put(id, complete);
		}
		// Event "load", id 3 and a null payload give javascript:Jockey.trigger("load",3,{}).
		// toJson quotes the name, so it stays a string literal.
		webView.loadUrl("javascript:Jockey.trigger(" + gson.toJson(type) + "," + id + ","
				+ gson.toJson(payload != null ? payload : new HashMap<>()) + ")");
	}

	/** Handles a jockey:// URL; false for any other URL. */
	private boolean handle(final WebView view, String url) {
		if (url == null || !url.startsWith(SCHEME)) {
			return false;
		}
		String rest = url.substring(SCHEME.length());
		int query = rest.indexOf('?');
		String path = query < 0 ? rest : rest.substring(0, query);
		int slash = path.indexOf('/');
		// A path with no slash gives an empty id. The id is used as received, without decoding.
		final String id = slash < 0 ? "" : path.substring(slash + 1);
		String type;
		Map<Object, Object> payload = null;
		try {
			type = URLDecoder.decode(slash < 0 ? path : path.substring(0, slash), "UTF-8");
			if (query >= 0) {
				payload = gson.fromJson(URLDecoder.decode(rest.substring(query + 1), "UTF-8"), MAP);
			}
		} catch (UnsupportedEncodingException | IllegalArgumentException | JsonParseException e) {
			Log.w(TAG, "bad message " + url, e);
			return true;
		}
		// This is the page's answer to an event the app sent; an unknown or repeated id is
		// ignored.
		if (HANDLED.equals(type)) {
			JockeyCallback callback = callbacks.remove(id);
			if (callback != null) {
				callback.call();
			}
			return true;
		}
		JockeyHandler handler = handlers.get(type);
		// An event with no handler is also consumed, and the page gets no triggerCallback.
		if (handler == null) {
			Log.w(TAG, "no handler for " + type);
			return true;
		}
		// done sends back the id string as received, quoted by Gson.
		handler.perform(payload != null ? payload : new HashMap<Object, Object>(), new Runnable() {
			@Override
			public void run() {
				view.loadUrl("javascript:Jockey.triggerCallback(" + gson.toJson(id) + ")");
			}
		});
		return true;
	}

	/** Reads the jockey:// URLs and hands the page callbacks on to the client set by setWebViewClient. */
	private class Client extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handle(view, url) || client.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			client.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			client.onPageFinished(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			client.onLoadResource(view, url);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return client.shouldInterceptRequest(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			client.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
