/*
 * Checks that SdkRoot's bug reporting reaches Bugly: the user id, the log level chosen by logType,
 * turning Bugly off through init, and chaining of the uncaught exception handler. Bugly's output
 * is read back from Robolectric's ShadowLog by tag.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import syrenix.studio.game.sdk.base.UncaughtExceptionHandle;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class CrashTest extends PluginTestCase {

    @Before
    public void buglyLogsToLogcat() {
        // Bugly's debug switch: its logs then reach logcat too.
        com.tencent.bugly.proguard.p.c = true;
    }

    /**
     * The first log under tag "cf8" whose message matches exactly gives its Log level, or -1 when
     * there is none; "cf8" is the tag that each SendBugLog JSON sets.
     */
    private static int levelOf(String message) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("cf8");
        for (ShadowLog.LogItem item : logs) {
            if (item.msg.equals(message)) {
                return item.type;
            }
        }
        return -1;
    }

    @Test
    public void bugReportsReachBuglyAtTheirLevel() {
        SdkRoot.SetBugUserId("player-7");
        assertEquals("player-7", CrashReport.getUserId());
        // logType 20 is logged at ERROR, 30 at WARN and 40 at INFO; "tag" and "smsg" give the
        // log's tag and message.
        SdkRoot.SendBugLog("{\"logType\":20,\"tag\":\"cf8\",\"smsg\":\"boom\"}");
        SdkRoot.SendBugLog("{\"logType\":30,\"tag\":\"cf8\",\"smsg\":\"careful\"}");
        SdkRoot.SendBugLog("{\"logType\":40,\"tag\":\"cf8\",\"smsg\":\"hello\"}");
        assertEquals(Log.ERROR, levelOf("boom"));
        assertEquals(Log.WARN, levelOf("careful"));
        assertEquals(Log.INFO, levelOf("hello"));
    }

    @Test
    public void disabledBuglyGetsNothing() {
        SdkRoot.SetBugUserId("player-1");
        // EnableBugly "-1" turns Bugly off, so the later user id and log never arrive: the id
        // stays "player-1" and "lost" is never logged.
        SdkRoot.init("{\"EnableBugly\":\"-1\"}");
        SdkRoot.SetBugUserId("player-2");
        SdkRoot.SendBugLog("{\"logType\":10,\"tag\":\"cf8\",\"smsg\":\"lost\"}");
        assertEquals("player-1", CrashReport.getUserId());
        assertEquals(-1, levelOf("lost"));
    }

    @Test
    public void uncaughtExceptionsAreReported() throws Exception {
        // The default handler is process-wide, so the old one is put back in finally to keep other
        // tests unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = {null};
        // Set before init, so that the installed UncaughtExceptionHandle captures this one to
        // chain to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            SdkRoot.init("{\"EnableUncaughtException\":\"true\"}");
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof UncaughtExceptionHandle);
            // TestException throws an ArithmeticException. The test catches it and hands it to the
            // handler itself instead of letting a thread die.
            ArithmeticException crash = assertThrows(ArithmeticException.class, new org.junit.function.ThrowingRunnable() {
                public void run() {
                    SdkRoot.TestException();
                }
            });
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn[0]);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UncaughtExceptionHandle");
            // The handler's report is the newest log under its tag, at ERROR, with the stack trace
            // naming the exception.
            ShadowLog.LogItem reported = logs.get(logs.size() - 1);
            assertEquals(Log.ERROR, reported.type);
            assertTrue(reported.msg.contains("ArithmeticException"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
