/*
 * Contract for an asynchronous form post whose Callback gets the started request, then either the
 * body or an error text.
 */
package syrenix.studio.game.sdk.okhttp;

import java.util.Map;

/**
 * Asynchronous HTTP form posts. callbackOnMain asks for the callbacks on the main thread.
 */
public interface IHttpManager {
    void asyncPost(String url, Map<String, String> params, boolean callbackOnMain, Callback callback);

    interface Callback {
        void onRequest(IRequest request);

        void onResponse(String result);

        void onError(String error);
    }
}
