/*
 * Response wrapper whose data holds two strings, nids and stars, next to the inherited JsonBase
 * fields; both strings are null until set.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import lib.queue.transaction.gson.JsonBase;

public class StarsParser extends JsonBase {

	private static final long serialVersionUID = 279160469927938376L;

	public class StarsParseData {
		String nids = null;
		String stars = null;

		@Override
		public String toString() {
			// super.toString() here is Object's, so the text ends with the class name and the hash
			// code.
			return "SelectStarsData [nids=" + nids + ", stars=" + stars + "]" + super.toString();
		}

		public String getNids() {
			return nids;
		}

		public void setNids(String nids) {
			this.nids = nids;
		}

		public String getStars() {
			return stars;
		}

		public void setStars(String stars) {
			this.stars = stars;
		}

	}

	/**
	 * Null until set; the outer toString then prints "null" in its place.
	 */
	StarsParseData data;

	@Override
	public String toString() {
		return "SelectStarsParser [data=" + data + super.toString() + "]";
	}

	public StarsParseData getData() {
		return data;
	}

	public void setData(StarsParseData data) {
		this.data = data;
	}

}
