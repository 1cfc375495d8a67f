// Stand-in for the Umeng push SDK (com.umeng.message.UTrack): the alias callback type.
package com.umeng.message;

public class UTrack {

	public interface ICallBack {
		void onMessage(boolean success, String message);
	}
}
