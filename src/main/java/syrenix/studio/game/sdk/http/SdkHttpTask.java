/*
 * One of the three entry points sets the request body, then start stores method, URL and listener
 * and runs the task on the thread pool. doInBackground picks GET, form POST or text POST from
 * isPost and from whether params was set, records a failed request, and onPostExecute passes the
 * result to the listener. An AsyncTask runs only once, so each request needs a new instance; a
 * second start on the same one throws IllegalStateException.
 */
package syrenix.studio.game.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

import syrenix.studio.game.sdk.utils.HttpUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * One HTTP request off the main thread; the listener is called on the main thread. A request that
 * gets no response is stored with SdkHttpFailRecord, as it was made, so that payQuery can retry it,
 * and the listener gets null.
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {

	private String url;
	private String message;
	private ArrayList<NameValuePair> params;
	private boolean isPost;
	private SdkHttpListener listener;

	public SdkHttpTask(Context context) {
	}

	public void doPost(String url, String message, SdkHttpListener listener) {
		this.message = message;
		start(true, url, listener);
	}

	public void doPost(SdkHttpListener listener, ArrayList<NameValuePair> params, String url) {
		this.params = params;
		start(true, url, listener);
	}

	public void doGet(SdkHttpListener listener, String url) {
		start(false, url, listener);
	}

	private void start(boolean isPost, String url, SdkHttpListener listener) {
		this.isPost = isPost;
		this.url = url;
		this.listener = listener;
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected String doInBackground(Void... none) {
		String response;
		if (!isPost) {
			response = get(url);
			if (response == null) {
				SdkHttpFailRecord.AddGet(url);
			}
		} else if (params != null) {
			Map<String, String> map = new HashMap<String, String>();
			for (NameValuePair p : params) {
				map.put(p.getName(), p.getValue());
			}
			response = HttpUtil.post(url, map, null);
			if (response == null) {
				SdkHttpFailRecord.AddPost(params, url);
			}
		} else {
			response = HttpUtil.post(url, message);
			if (response == null) {
				SdkHttpFailRecord.AddPost(message, url);
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	/** The body of a 200 answer, or null. */
	private static String get(String httpUrl) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(httpUrl).openConnection();
			// Fifteen seconds each for connecting and for reading.
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			// Any status but 200, including other 2xx codes, gives null and so is recorded as
			// failed.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are rejoined with "\n" and trimmed, so "a\r\nb\r\n" becomes "a\nb".
				sb.append(line).append("\n");
			}
			reader.close();
			return sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
