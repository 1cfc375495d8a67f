/*
 * Wraps WebView with its own WebViewClient and WebChromeClient, which pass each page event to the
 * listeners. Every load started through loadUrl or loadHtmlData arms a 30 s timer on the main
 * thread. The timer is cancelled when the page finishes or reports an error. If it fires first,
 * loading stops and a timeout error is reported. errorCode and errorMsg are shared between the
 * timer and the clients. onPageFinished reads them, and only when no error was seen does it fetch
 * the page source with JavaScript.
 */
package com.syviza.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Web view that reports its page's life to an {@link OnWebListener}: start, progress, errors, the
 * end of a page (with its title and its HTML source), and a timeout when a page takes too long.
 * An {@link OnDisplayListener} hears when the page is fully shown.
 */
public class MWebView extends WebView {
	/**
	 * Reported as errorCode and to onWebReceivedError when the timer fires.
	 */
	public static final int ERROR_TIMEOUT = -8;
	private static final long TIMEOUT_MILLIS = 30000;

	/**
	 * Bound to the main looper, so the timeout runs on the UI thread where stopLoading may be
	 * called.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnWebListener webListener;
	private OnDisplayListener displayListener;
	private int errorCode;
	private String errorMsg;
	private String loadingUrl;

	/**
	 * Records the error before stopping, so a later onPageFinished passes it on and skips the
	 * source fetch.
	 */
	private final Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			errorCode = ERROR_TIMEOUT;
			errorMsg = "timeout";
			stopLoading();
			if (webListener != null) {
				webListener.onWebReceivedError(MWebView.this, ERROR_TIMEOUT, "timeout", loadingUrl);
			}
		}
	};

	public interface OnWebListener {
		void onWebPageStarted(WebView view, String url, Bitmap favicon);

		void onWebPageFinished(WebView view, String url, int errorCode, String errorMsg, String titleText);

		void onWebReceivedError(WebView view, int errorCode, String errorMsg, String failingUrl);

		void onWebFinish(WebView view, String url, int errorCode, String errorMsg, Object data);

		void onWebProgressChanged(WebView view, int newProgress);

		void onWebReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

		void onPostHtmlSource(int errorCode, String errorMsg, String html);

		void onOverrideUrlLoading(WebView view, String url);
	}

	public interface OnDisplayListener {
		void onFinish(Object obj);
	}

	public MWebView(Context context) {
		this(context, null);
	}

	public MWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// JavaScript is on for every page this view shows.
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new Client());
		setWebChromeClient(new ChromeClient());
	}

	public void setOnWebListener(OnWebListener listener) {
		webListener = listener;
	}

	public void setOnDisplayListener(OnDisplayListener listener) {
		displayListener = listener;
	}

	/**
	 * @return whether the text holds an HTML page
	 */
	public static boolean isValidHtml(String html) {
		// Case-insensitive check. For example, "<HTML><body>" is true, while null or "" is false.
		return !TextUtils.isEmpty(html) && html.toLowerCase().contains("<html");
	}

	@Override
	public void loadUrl(String url) {
		// The timer is armed before the load, so even a load that never calls back times out.
		startTimeout(url);
		super.loadUrl(url);
	}

	/**
	 * Shows the given HTML page.
	 */
	public void loadHtmlData(String html) {
		// There is no url here, so a timeout reports a null failing url.
		startTimeout(null);
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	public void cancelTimeoutTask() {
		handler.removeCallbacks(timeoutTask);
	}

	/**
	 * Resets the error state and replaces any pending timer, so only the latest load can time out.
	 */
	private void startTimeout(String url) {
		loadingUrl = url;
		errorCode = 0;
		errorMsg = null;
		cancelTimeoutTask();
		handler.postDelayed(timeoutTask, TIMEOUT_MILLIS);
	}

	private class Client extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Each new page starts without an error; an error from an earlier page is not carried
			// over.
			errorCode = 0;
			errorMsg = null;
			if (webListener != null) {
				webListener.onWebPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			cancelTimeoutTask();
			if (webListener == null) {
				return;
			}
			// Copied into finals because the fields may change before the async callback below
			// runs.
			final int code = errorCode;
			final String msg = errorMsg;
			webListener.onWebPageFinished(view, url, code, msg, view.getTitle());
			// Called right after onWebPageFinished with the same code and message, and always with
			// null data.
			webListener.onWebFinish(view, url, code, msg, null);
			// The source is fetched only for a page that finished without a recorded error.
			if (code == 0) {
				view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						// Checked again because the listener may be cleared before the script
						// result arrives.
						if (webListener != null) {
							webListener.onPostHtmlSource(code, msg, decode(value));
						}
					}
				});
			}
		}

		@Override
		public void onReceivedError(WebView view, int code, String description, String failingUrl) {
			// Stored so the onPageFinished that follows reports this error instead of 0.
			errorCode = code;
			errorMsg = description;
			cancelTimeoutTask();
			if (webListener != null) {
				webListener.onWebReceivedError(view, code, description, failingUrl);
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler sslHandler, SslError error) {
			if (webListener != null) {
				webListener.onWebReceivedSslError(view, sslHandler, error);
			} else {
				// With no listener, WebViewClient's default handling applies, which cancels the
				// load.
				super.onReceivedSslError(view, sslHandler, error);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (webListener != null) {
				webListener.onOverrideUrlLoading(view, url);
			}
			// False lets the WebView load the url itself; the listener is only told about it.
			return false;
		}
	}

	private class ChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (webListener != null) {
				webListener.onWebProgressChanged(view, newProgress);
			}
			// Fires on every change that reaches 100, separately from onPageFinished, with the
			// current url.
			if (newProgress == 100 && displayListener != null) {
				displayListener.onFinish(view.getUrl());
			}
		}
	}

	/**
	 * The page source comes back as a JSON string.
	 */
	private static String decode(String value) {
		// evaluateJavascript returns the value as JSON text. For example, "\"<html>..\"" decodes
		// to <html>... A result of null is not a String, so it gives null.
		try {
			Object decoded = new JSONTokener(value).nextValue();
			return decoded instanceof String ? (String) decoded : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
