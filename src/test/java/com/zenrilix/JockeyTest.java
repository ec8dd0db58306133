/*
 * Runs a Jockey instance against a Robolectric WebView and checks both directions of its bridge:
 * page URLs in the jockey scheme become handler calls and callback replies, and send() loads
 * javascript into the page. setUp configures the WebView, then installs an app WebViewClient that
 * records each URL it is asked about. Handler payloads and those URLs go, in order, into the
 * shared calls list, which each test compares with what it expects.
 */
package com.zenrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JockeyTest {

	private final List<String> calls = new ArrayList<>();
	private WebView webView;
	private Jockey jockey;

	@Before
	public void setUp() {
		webView = new WebView(RuntimeEnvironment.getApplication());
		jockey = JockeyImpl.getDefault();
		jockey.configure(webView);
		jockey.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				calls.add("app client " + url);
				return false;
			}
		});
	}

	private JockeyHandler recorder(final String name) {
		return new JockeyHandler() {
			@Override
			protected void doPerform(Map<Object, Object> payload) {
				calls.add(name + " " + payload);
			}
		};
	}

	/**
	 * Plays the WebView's part when the page navigates, using the client Jockey set on it; true
	 * means the URL was taken over and not loaded.
	 */
	private boolean page(String url) {
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	/**
	 * Robolectric keeps the last URL given to loadUrl, so javascript sent to the page shows up
	 * here.
	 */
	private String lastJs() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	@Test
	public void pageMessageReachesOnlyTheHandlerOfItsEvent() throws Exception {
		// Two handlers on one event: only the later one, "cart", is expected to run.
		jockey.on("DidCartNumber-cart/index", recorder("old"));
		jockey.on("DidCartNumber-cart/index", recorder("cart"));
		jockey.on("DidBack-cart/index", recorder("back"));

		// Name and JSON payload are URL-encoded, and "u 1" checks that the space survives
		// decoding; the 7 is the message id, answered by triggerCallback("7").
		assertTrue(page("jockey://" + URLEncoder.encode("DidCartNumber-cart/index", "UTF-8") + "/7?"
				+ URLEncoder.encode("{\"number\":3,\"UserId\":\"u 1\"}", "UTF-8")));
		assertEquals(Collections.singletonList("cart {number=3, UserId=u 1}"), calls);
		assertEquals("javascript:Jockey.triggerCallback(\"7\")", lastJs());

		calls.clear();
		// DidLogout has no handler, yet the URL is still taken (true) and nothing is recorded.
		assertTrue(page("jockey://DidLogout-cart%2Findex/8"));
		assertTrue(page("jockey://DidBack-cart%2Findex/9"));
		// An ordinary page URL is not taken and falls through to the app client, which returns
		// false.
		assertFalse(page("http://m.shop.example/cart/index"));
		assertEquals("[back {}, app client http://m.shop.example/cart/index]", calls.toString());
	}

	@Test
	public void sendGivesThePageJavascriptAndTheCallbackRunsOnItsAnswer() {
		jockey.send("PublishClick-a", webView);
		// The first send is expected to carry id 1 and an empty payload.
		assertEquals("javascript:Jockey.trigger(\"PublishClick-a\",1,{})", lastJs());

		jockey.send("DidLoginSuccessCallBack-login/index", webView,
				Collections.singletonMap("UserId", "42"), () -> calls.add("answered"));
		assertEquals("javascript:Jockey.trigger(\"DidLoginSuccessCallBack-login/index\",2,{\"UserId\":\"42\"})",
				lastJs());
		assertTrue(calls.isEmpty());

		// Id 1 had no callback; repeating id 2 checks that its callback runs once only.
		page("jockey://event-handled/1");
		page("jockey://event-handled/2");
		page("jockey://event-handled/2");
		assertEquals(Collections.singletonList("answered"), calls);
	}
}
