/*
 * Turns a GIF stream into an array of frames by loading all its bytes, decoding them as a Movie
 * and rendering a snapshot every 100 ms into a fresh bitmap. read returns one of the STATUS codes
 * and replaces frames only on success; getFrames returns null until the first successful read.
 */
package com.cyvofen.android.slimcoach.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF 解码为逐帧图片. read 返回 0 表示成功
 */
public class GifHelper {

	public static final int STATUS_OK = 0;
	public static final int STATUS_FORMAT_ERROR = 1;
	public static final int STATUS_OPEN_ERROR = 2;

	/** 帧间隔 (毫秒) */
	private static final int FRAME_DELAY = 100;

	public static class GifFrame {
		public Bitmap image;
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private GifFrame[] frames;

	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = input.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public int read(InputStream input) {
		byte[] data;
		try {
			// The whole stream is buffered in memory, and the stream is not closed here.
			data = readAll(input);
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		Movie movie = Movie.decodeByteArray(data, 0, data.length);
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return STATUS_FORMAT_ERROR;
		}
		// A zero duration still gives exactly one frame, with a delay of 1.
		int duration = Math.max(movie.duration(), 1);
		List<GifFrame> list = new ArrayList<GifFrame>();
		// Snapshot times step by FRAME_DELAY: a 250 ms GIF yields frames at 0, 100 and 200 ms with
		// delays of 100, 100 and 50, the last trimmed to the time that remains.
		for (int time = 0; time < duration; time += FRAME_DELAY) {
			Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
			movie.setTime(time);
			movie.draw(new Canvas(bitmap), 0, 0);
			list.add(new GifFrame(bitmap, Math.min(FRAME_DELAY, duration - time)));
		}
		frames = list.toArray(new GifFrame[list.size()]);
		return STATUS_OK;
	}

	public GifFrame[] getFrames() {
		return frames;
	}

	/** 文件头为 GIF87a 或 GIF89a */
	public boolean isGif(InputStream input) {
		// This consumes up to six bytes of the stream, so a caller that then calls read must reset
		// or reopen the stream first.
		byte[] header = new byte[6];
		try {
			int read = 0;
			while (read < header.length) {
				int n = input.read(header, read, header.length - read);
				if (n < 0) {
					return false;
				}
				read += n;
			}
		} catch (IOException e) {
			return false;
		}
		String text = new String(header);
		return text.equals("GIF87a") || text.equals("GIF89a");
	}
}
