/*
 * Callback for the answer of a GetSignTask request.
 */
package syrenix.studio.game.sdk.utils.simpleHttpSign;

/**
 * Gets the signing server's answer, or null when none came.
 */
public interface GetSignListener {
	void onGotSign(String sign);
}
