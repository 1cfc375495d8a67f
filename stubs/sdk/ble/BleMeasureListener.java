// Stand-in for the QN/Yolanda scale SDK's result callback (flattened into package "ble"): a code (CheckStatus) and its message.
package ble;

public interface BleMeasureListener {
	void onResult(int code, String message);
}
