/*
 * Wires crash reporting into application startup and forwards game-side user ids and log lines to
 * the Bugly crash service. onCreate starts the reporter unless a stored flag, checked through
 * SdkRoot, disables it. The other two methods call the reporter directly and catch any exception.
 */
package syrenix.studio.game.sdk;

import android.app.Application;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

public class CFApplicationHandler {

    public void onCreate(Application application){
        this.onInitCrashReport(application);
    }

    public void onInitCrashReport(Application application)
    {
        if(!SdkRoot.IsDisableBuglyBefore(application.getApplicationContext()))
        {
            CrashReport.initCrashReport(application.getApplicationContext());
        }
    }

    public void SetBugUserId(String id) {
        // A failure to set the id is dropped silently, so callers are never interrupted.
        try {
            CrashReport.setUserId(id);
        }
        catch (Exception ex)
        {

        }
    }


    public void SendBugLog(String sdklog) {
        try {
            JSONObject jobj = new JSONObject(sdklog);
            int logType = jobj.optInt("logType");
            String tag = jobj.optString("tag", "");
            String smsg = jobj.optString("smsg", "");
            // logType 10 and 20 are logged as errors and 30 as a warning. Any other value,
            // including a missing field (optInt gives 0), is logged as info; for example
            // {"logType":30,"tag":"net","smsg":"slow"} becomes a warning tagged net.
            switch (logType) {
                case 10:
                case 20:
                    BuglyLog.e(tag, smsg);
                    break;
                case 30:
                    BuglyLog.w(tag, smsg);
                    break;
                default:
                    BuglyLog.i(tag, smsg);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
