/*
 * Posts the given values to a URL and passes the raw response text to a GetSignListener as the
 * sign. Each instance holds one request at a time, and a new request cancels the one before it.
 */
package syrenix.studio.game.sdk.utils.simpleHttpSign;

import android.content.Context;
import android.util.Log;

import syrenix.studio.game.sdk.http.SdkHttpListener;
import syrenix.studio.game.sdk.http.SdkHttpTask;

public class GetSignTask {

	private final static String TAG = "GetSignTask";
	/**
	 * Set by each doRequest and cleared only when the task reports it was cancelled.
	 */
	private SdkHttpTask sSdkHttpTask;

	public static GetSignTask newInstance() {
		return new GetSignTask();
	}

	public void doRequest(Context ctx, String url, String values,
			final GetSignListener listener) {
		// Cancels any request still held before the field is replaced by the new one.
		if (sSdkHttpTask != null) {
			sSdkHttpTask.cancel(true);
		}
		sSdkHttpTask = new SdkHttpTask(ctx);
		sSdkHttpTask.doPost(url, values, new SdkHttpListener() {

			@Override
			public void onResponse(String response) {
				Log.i(TAG, "httpTask:::onResponse:::response=" + response);
				listener.onGotSign(response);
			}

			@Override
			public void onCancelled() {
				sSdkHttpTask = null;
			}

		});

	}

	/**
	 * Returns false when no task is held, otherwise whatever the task's cancel call returns.
	 */
	public boolean doCancel() {
		if (sSdkHttpTask != null) {
			return sSdkHttpTask.cancel(true);
		}
		return false;
	}
}
