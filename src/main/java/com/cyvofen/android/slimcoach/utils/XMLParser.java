/*
 * Reads a compiled XML resource into a map from each item's id text to a map of that item's tag
 * names and texts. The root resources tag must carry a numeric depth attribute. Inside an item,
 * the id tag is always recorded, but any other tag is kept only when its nesting depth equals that
 * value. The parser is closed on return and when parsing throws.
 */
package com.cyvofen.android.slimcoach.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class XMLParser {

	public static String TAG = "XMLParser";

	public static Map<String, Map<String, String>> parseXml(Context context, int resId) throws Exception {
		String idTagName = "id";
		String itemTagName = "item";
		String resTagName = "resources";
		String depthAttr = "depth";
		String id = null;
		int depth = 0;
		boolean DEBUG = false;
		Map<String, Map<String, String>> result = null;
		Map<String, String> item = null;
		XmlResourceParser parser = context.getResources().getXml(resId);
		try {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (DEBUG)
				Log.v(TAG, "name= " + parser.getName() + ", eventType= " + eventType);
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				result = new HashMap<String, Map<String,String>>();
				break;
			case XmlPullParser.START_TAG:
				if (resTagName.equals(parser.getName())) {
					// A missing or non-numeric attribute makes parseInt throw. With depth 3,
					// resources sits at depth 1, item at 2 and the recorded fields at 3.
					depth = Integer.parseInt(parser.getAttributeValue(null, depthAttr));
					if (DEBUG)
						Log.v(TAG, " depth= " + depth);
				}
				if (itemTagName.equals(parser.getName()))
					item = new HashMap<String, String>();
				if (item != null) {
					if (idTagName.equals(parser.getName())) {
						// nextText leaves the parser on the matching end tag, so the next() at the
						// bottom of the loop moves past this field.
						id = parser.nextText();
						if (DEBUG)
							Log.v(TAG, "Id tag name: " + idTagName + "="
									+ id);
						item.put(idTagName, id);
					} else {
						if (parser.getDepth() == depth) {
							String tagName = parser.getName();
							String tagValue = parser.nextText();
							if (DEBUG)
								Log.d(TAG, "item tag name: " + tagName + "="
										+ tagValue);
							item.put(tagName, tagValue);
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (itemTagName.equals(parser.getName())) {
					// A repeated id replaces the earlier item stored under that id.
					result.put(id, item);
					if (DEBUG)
						Log.v(TAG, " item map = " + item);
					item = null;
					id = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return result;
		} finally {
			parser.close();
		}
	}
}
