/*
 * getResofR wraps a context, and getDrawable then searches that context's own package.
 */
package syrenix.studio.game.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, as a plug-in built apart from the game's R class must.
 */
public class ResUtil {
    private final Context context;

    private ResUtil(Context context) {
        this.context = context;
    }

    public static ResUtil getResofR(Context context) {
        return new ResUtil(context);
    }

    /**
     * The drawable's id, or -1 when there is none by that name.
     */
    public int getDrawable(String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
