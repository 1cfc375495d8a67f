// Stand-in for the 360 update SDK's AndroidHttpClient (com.qihoo.appstore.updatelib.AndroidHttpClient): an HTTP client on Apache HttpClient.
package com.qihoo.appstore.updatelib;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public class AndroidHttpClient {

	private final DefaultHttpClient client;

	private AndroidHttpClient(HttpParams params) {
		client = new DefaultHttpClient(params);
	}

	public static AndroidHttpClient newInstance(String userAgent, Context context) {
		HttpParams params = new BasicHttpParams();
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(params, userAgent);
		}
		return new AndroidHttpClient(params);
	}

	public HttpParams getParams() {
		return client.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public void close() {
		client.getConnectionManager().shutdown();
	}
}
