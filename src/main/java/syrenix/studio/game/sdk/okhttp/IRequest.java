package syrenix.studio.game.sdk.okhttp;

/**
 * A request that IHttpManager has started, handed to Callback.onRequest.
 */
public interface IRequest {
}
