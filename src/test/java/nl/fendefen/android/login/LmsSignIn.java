package nl.fendefen.android.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser's part of the LMS sign-in, since Robolectric's WebView fetches no pages: it
 * opens the page that the screen loaded, fills in the form, follows the page that the screen
 * loads next, and reports each page to the screen's WebViewClient. Robolectric's WebView answers getTitle() with its last history entry,
 * so each page's title is pushed there.
 */
public final class LmsSignIn {

	private LmsSignIn() {
	}

	/** Opens the sign-in page, then submits the form once per password. */
	public static void signIn(WebView webView, String user, String... passwords) throws IOException {
		String url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.contains("/do/registerDevice?"));
		finish(webView, url, fetch(url, null));
		for (String password : passwords) {
			String form = "username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
			finish(webView, url, fetch(url, form));
		}
		// a page that the screen loads in turn, as the LMS logout after a sign-in
		String next = shadowOf(webView).getLastLoadedUrl();
		if (!next.equals(url)) {
			finish(webView, next, fetch(next, null));
		}
	}

	private static void finish(WebView webView, String url, String html) {
		Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
		shadowOf(webView).pushEntryToHistory(title.find() ? title.group(1) : null);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
	}

	private static String fetch(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
