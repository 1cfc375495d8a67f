// Stand-in for the 360 app-store update SDK (com.qihoo.appstore.updatelib.UpdateDownload): downloads a URL to a file and reports progress.
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateDownload extends AsyncTask<Void, Integer, Boolean> {

	public interface DownloadListener {
		void onProgressChanged(int percent);

		void onProgressFinished(boolean successful);

		void onProgressCancled();
	}

	private final String url;
	private final String path;
	private DownloadListener listener;

	public UpdateDownload(Context context, String url, String path) {
		this.url = url;
		this.path = path;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void execute() {
		super.execute();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (url == null || path == null) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = connection.getContentLength();
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					if (isCancelled()) {
						return false;
					}
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						publishProgress((int) (done * 100 / total));
					}
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.onProgressChanged(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (listener != null) {
			listener.onProgressFinished(result);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onProgressCancled();
		}
	}
}
