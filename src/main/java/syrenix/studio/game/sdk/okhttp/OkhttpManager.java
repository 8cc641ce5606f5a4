/*
 * The map becomes a form body, the request is built, Callback.onRequest is told, and the call is
 * queued on one shared client. Both outcomes go through deliver, which either posts to the main
 * looper or calls back at once on the current thread. A malformed URL is reported through onError
 * without onRequest ever being called.
 */
package syrenix.studio.game.sdk.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * IHttpManager over OkHttp. A 2xx body goes to onResponse; another status, a bad URL or a failed
 * connection goes to onError with the reason.
 */
public class OkhttpManager implements IHttpManager {
    /**
     * One client for every call, so all requests share its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void asyncPost(String url, Map<String, String> params, final boolean callbackOnMain, final Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callbackOnMain, callback, null, e.getMessage());
            return;
        }
        // The handed IRequest has no methods, so the callback cannot cancel through it.
        callback.onRequest(new IRequest() {
        });
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callbackOnMain, callback, null, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read before the status is checked, so a failure carries the
                    // server's text, as in "HTTP 500 busy".
                    String text = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callbackOnMain, callback, text, null);
                    } else {
                        deliver(callbackOnMain, callback, null, "HTTP " + response.code() + " " + text);
                    }
                } finally {
                    // Releases the connection even when reading the body or the callback throws.
                    response.close();
                }
            }
        });
    }

    private static void deliver(boolean callbackOnMain, final Callback callback, final String result, final String error) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onResponse(result);
                } else {
                    callback.onError(error);
                }
            }
        };
        if (callbackOnMain) {
            // A new Handler on each delivery. Without callbackOnMain the callback runs on OkHttp's
            // thread, or on the caller's thread for the bad-URL case.
            new Handler(Looper.getMainLooper()).post(task);
        } else {
            task.run();
        }
    }
}
