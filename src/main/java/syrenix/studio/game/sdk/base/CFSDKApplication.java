/*
 * Application subclass that runs the framework's onCreate and then passes itself to
 * CFSApplicationAdapter, which forwards it to the handler if that class is present.
 */
package syrenix.studio.game.sdk.base;

import android.app.Application;
import android.util.Log;

public class CFSDKApplication extends Application {

    @Override
    public void onCreate() {
        Log.i("CFSDKApplication", "onCreate");
        super.onCreate();
        CFSApplicationAdapter.onCreate(this);
    }

}
