/*
 * Joins the first candidate word of each ws segment into one string, with no separator between
 * words.
 */
package com.cyvofen.android.slimcoach.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别结果 JSON ({"ws":[{"cw":[{"w":"词"}]}]}) 转为文字
 */
public class SpeechResultParser {

	private SpeechResultParser() {
	}

	public static String parse(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			// A missing ws array gives an empty string. Segments without cw entries are skipped,
			// and a candidate without "w" adds nothing.
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			// On malformed JSON, the words gathered so far are still returned. Input that is not a
			// JSON object from the start gives an empty string.
			e.printStackTrace();
		}
		return text.toString();
	}
}
