/*
 * A callback with no arguments and no result.
 */
package syrenix.studio.game.sdk.action;

/**
 * Holder of the callback types that SdkRoot runs on the UI thread or after a dialog's confirm.
 */
public class CFAction {
    public interface action {
        void invoke();
    }
}
