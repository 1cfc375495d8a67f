// Stand-in for the Meiqia chat SDK (its TokenRefreshCallback, flattened into package "callback").
package callback;

public interface TokenRefreshCallback {
	void onSuccess();

	void onFailure(int code, String message);
}
