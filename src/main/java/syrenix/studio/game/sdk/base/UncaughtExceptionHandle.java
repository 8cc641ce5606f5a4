/*
 * The handler to chain to is captured once, in the constructor, so it is whatever was the default
 * when the instance was built. Reporting goes through SdkRoot.SendBugLog with a JSON object of log
 * type, tag and stack trace.
 */
package syrenix.studio.game.sdk.base;

import android.content.Context;
import android.util.Log;

import syrenix.studio.game.sdk.SdkRoot;

import org.json.JSONObject;

/**
 * Sends an uncaught exception with its stack trace to Bugly as an error log (logType 10), then
 * hands it to the handler that was the default before.
 */
public class UncaughtExceptionHandle implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "UncaughtExceptionHandle";
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionHandle(Context context) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logged to logcat first, so the crash is visible even if the report cannot be sent.
        Log.e(TAG, "uncaughtException in " + thread.getName(), ex);
        // Any failure while building or sending the report is swallowed so that the earlier
        // handler still runs.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put(Constant.Tag_LogType, 10);
            jobj.put(Constant.Tag_Tag, TAG);
            jobj.put(Constant.Tag_Msg, Log.getStackTraceString(ex));
            SdkRoot.SendBugLog(jobj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When there was no earlier default, the exception ends here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
