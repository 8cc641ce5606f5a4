/*
 * Base for the Robolectric tests. Before each test it starts the package's launcher activity;
 * after each test it clears SdkRoot's static state and MiCommplatform's login and pay results, so
 * no test sees another's leftovers. Unity messages are seen through standard output:
 * capturePrinted wraps System.out once in a Tee that copies every byte into the shared printed
 * buffer. messages parses the UnitySendMessage lines from that buffer, last waits for one while
 * running the main looper, and forget empties the buffer. Every use of the buffer locks it,
 * because output may come from threads other than the test's.
 */
package syrenix.studio.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrenix.wzzs.mi.SyrenixGamePluginActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Android (Robolectric) has created CFGameSdkApplication from the manifest before each test; this
 * starts the launcher activity as Android does and reads what reaches UnityPlayer.UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    /** Everything printed since the current test's application started. */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /**
     * Kept so that tests can drive the lifecycle themselves, for example configurationChange or
     * pause, stop and destroy.
     */
    protected ActivityController<SyrenixGamePluginActivity> controller;
    protected SyrenixGamePluginActivity activity;

    @BeforeClass
    public static void capturePrinted() {
        final PrintStream console = System.out;
        // @BeforeClass runs once per test class in the same JVM. Wrapping a Tee again would copy
        // each byte into printed twice, doubling every message.
        if (console instanceof Tee) {
            return;
        }
        System.setOut(new Tee(console));
    }

    @Before
    public void startGame() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start, postCreate, resume and visible, as a real launch does.
        controller = Robolectric.buildActivity(SyrenixGamePluginActivity.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void resetStatics() {
        // Static fields are not reset by Robolectric between tests, so every value SdkRoot keeps
        // is put back by hand. forget goes first so the next test starts with no messages.
        forget();
        SdkRoot._data.clear();
        SdkRoot.IsQueryVerifiedInfo = false;
        SdkRoot.sendUserInfoUrl = null;
        SdkRoot.enableBugly = 0;
        SdkRoot._initDisableBugly = false;
        SdkRoot._publisherId = 0;
        SdkRoot.obbZip = null;
        SdkRoot.logLevel = SdkRoot.LogLevel_Debug;
        // Puts back the results a test may have changed. PayTest relies on -18003 being in place
        // whenever it sets no pay result.
        MiCommplatform.setLoginResult(0, new MiAccountInfo(1001, "local-session"));
        MiCommplatform.setPayResult(-18003);
    }

    /** The messages of one callbackType that reached Unity, oldest first. */
    protected static List<JSONObject> messages(String callbackType) throws Exception {
        List<JSONObject> found = new ArrayList<JSONObject>();
        // Matches what UnityPlayer.UnitySendMessage prints for gameObject SDKCallback and method
        // OnGameSdkCallback. The rest of such a line must be one JSON object with a callbackType,
        // otherwise JSONObject throws and the test fails.
        String prefix = "UnitySendMessage SDKCallback OnGameSdkCallback ";
        for (String line : printed().split("\n")) {
            if (line.startsWith(prefix)) {
                JSONObject message = new JSONObject(line.substring(prefix.length()));
                if (message.getString("callbackType").equals(callbackType)) {
                    found.add(message);
                }
            }
        }
        return found;
    }

    /** The newest message of that callbackType, waiting for it as long as background work runs. */
    protected static JSONObject last(final String callbackType) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !messages(callbackType).isEmpty();
            }
        });
        // If waitFor timed out, found is empty and get(-1) throws IndexOutOfBoundsException, which
        // is how a missing message fails a test.
        List<JSONObject> found = messages(callbackType);
        return found.get(found.size() - 1);
    }

    /** Forgets what was printed so far, so that the next message of a type is the newest. */
    protected static void forget() {
        // Uses the same lock as the Tee's writes, so a reset never lands in the middle of a write.
        synchronized (printed) {
            printed.reset();
        }
    }

    protected static String printed() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Returns quietly on timeout, so callers must check the condition again themselves.
        long end = System.currentTimeMillis() + 10000;
        // Runs queued main-thread work before the first check. After each 20 ms sleep it runs what
        // background threads have posted since.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends every byte both to the original console and to printed. Autoflush is set so each
     * println reaches the buffer at once.
     */
    private static class Tee extends PrintStream {
        Tee(final PrintStream console) {
            super(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    synchronized (printed) {
                        printed.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    console.write(b, off, len);
                    synchronized (printed) {
                        printed.write(b, off, len);
                    }
                }
            }, true);
        }
    }
}
