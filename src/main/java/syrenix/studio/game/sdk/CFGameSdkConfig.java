/*
 * Holds the Xiaomi app id and key that application startup registers.
 */
package syrenix.studio.game.sdk;

public class CFGameSdkConfig {
    public static final String AppKey = "YOUR_MI_APP_KEY";
    public static final String AppID = "YOUR_MI_APP_ID";
}
