package com.syviza.interfaces;

public interface OnCompleteListener {
	void onComplete(int requestId, boolean success, String msg, Object param);
}
