// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): nothing leaves the device.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last events in memory instead of sending them; nothing is shown to the user.
 */
public class MobclickAgent {

	private static final int MAX_EVENTS = 200;
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private static String currentPage;
	private static String profileId;

	private static void record(String event) {
		if (events.size() >= MAX_EVENTS) {
			events.remove(0);
		}
		events.add(event);
	}

	/** The recorded events, oldest first. */
	public static List<String> getRecordedEvents() {
		return new ArrayList<String>(events);
	}

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record(eventId + ":" + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		record(eventId + ":" + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		record(eventId + ":" + map + "=" + value);
	}

	public static void onResume(Context context) {
		record("resume:" + (context == null ? null : context.getClass().getSimpleName()));
	}

	public static void onPause(Context context) {
		record("pause:" + (context == null ? null : context.getClass().getSimpleName()));
	}

	/**
	 * Only the page name is kept and no visit is recorded; Umeng's agent reports the time spent on
	 * each page.
	 */
	public static void onPageStart(String page) {
		currentPage = page;
	}

	public static void onPageEnd(String page) {
		if (page != null && page.equals(currentPage)) {
			currentPage = null;
		}
	}

	/**
	 * This drops the recorded events, whereas Umeng's agent saves its pending data here before the
	 * process ends.
	 */
	public static void onKillProcess(Context context) {
		events.clear();
	}

	public static void reportError(Context context, String error) {
		record("error:" + error);
	}

	public static void reportError(Context context, Throwable error) {
		record("error:" + error);
	}

	public static void onProfileSignIn(String id) {
		profileId = id;
	}

	public static void onProfileSignOff() {
		profileId = null;
	}
}
