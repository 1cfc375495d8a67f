// Stand-in for the Meiqia chat SDK (its InitCallback, flattened into package "callback").
package callback;

public interface InitCallback {
	void onSuccess(String clientId);

	void onFailure(int code, String message);
}
