// Stand-in for the Baidu location SDK: d_2 is the obfuscated LocationClient. There is no location service, so a started client reports a result without a place.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

	private final List<a_2> listeners = new ArrayList<a_2>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public d_2(Context context) {
	}

	/** registerLocationListener */
	public void b(a_2 listener) {
		listeners.add(listener);
	}

	/** setLocOption */
	public void a(LocationClientOption option) {
		this.option = option;
	}

	/** start: one result, without city or address. */
	public void h() {
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation none = new BDLocation(BDLocation.TYPE_NONE, null, null);
				for (a_2 listener : new ArrayList<a_2>(listeners)) {
					listener.a(none);
				}
			}
		});
	}

	/** stop */
	public void i() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}
}
