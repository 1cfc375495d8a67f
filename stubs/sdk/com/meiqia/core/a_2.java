// Stand-in for the Meiqia chat SDK: com.meiqia.core.a_2 is the obfuscated name under which one caller reaches MQManager.
package com.meiqia.core;

import android.content.Context;

public class a_2 extends MQManager {

	private static a_2 instance;

	private a_2() {
	}

	/** getInstance */
	public static synchronized a_2 a(Context context) {
		if (instance == null) {
			instance = new a_2();
		}
		return instance;
	}

	/** setDebugMode */
	public static void a(boolean debug) {
		MQManager.a(debug);
	}
}
