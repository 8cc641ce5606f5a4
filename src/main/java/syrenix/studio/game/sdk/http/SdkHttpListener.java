/*
 * Two callbacks, one per request, for SdkHttpTask's outcome.
 */
package syrenix.studio.game.sdk.http;

/**
 * Result of an SdkHttpTask: the response text, or null when none came; onCancelled when the task
 * was cancelled.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onCancelled();
}
