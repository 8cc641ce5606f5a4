/*
 * Example that plays Unity's part. Robolectric plays Android: it creates the application from the
 * manifest and takes the launcher activity through create, start and resume. Then each line of the
 * calls file is a call of one of SdkRoot's static methods, as Unity's AndroidJavaClass.CallStatic
 * makes it: the method's name, then its arguments, the last one taking the rest of the line, so a
 * JSON string stays whole. Arguments become the parameter's type: String, int, boolean, or a Map
 * from a JSON object. After each call the main looper runs for two seconds while background work
 * ends; the call is printed, then its return value when there is one. Messages to Unity are
 * printed by the Unity stand-in. Run: mvn -q test-compile exec:exec -Dcalls=FILE
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrenix.wzzs.mi.SyrenixGamePluginActivity;

import syrenix.studio.game.sdk.SdkRoot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs under Robolectric's JUnit runner, so that main must start it through JUnitCore rather than
 * calling play directly.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    public static void main(String[] args) {
        // JUnitCore builds the test instance itself and passes it no arguments, so the calls path
        // travels as a system property; with no argument this line throws
        // ArrayIndexOutOfBoundsException.
        System.setProperty("calls", args[0]);
        Result result = JUnitCore.runClasses(UnityExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 only when play passed. System.exit also ends the JVM while background
        // threads from the plug-in are still alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // The launch intent comes from the manifest's launcher activity, the same one Unity would
        // be started with.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(SyrenixGamePluginActivity.class, launch).create().start().resume();
        // Lets the work posted during activity startup run before the first call.
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with "#" are skipped and are not printed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Split into at most two pieces on runs of whitespace; the line is already trimmed.
            // "login {\"loginType\": 5}" gives "login" and "{\"loginType\": 5}", and a lone name
            // gives one piece, so rest becomes "".
            String[] nameAndRest = line.split("\\s+", 2);
            Object returned = call(nameAndRest[0], nameAndRest.length > 1 ? nameAndRest[1] : "");
            settle();
            // call returns Void.TYPE only for void methods, so a method that returns null still
            // prints "< null".
            if (returned != Void.TYPE) {
                System.out.println("< " + returned);
            }
        }
    }

    /** Calls the first SdkRoot method of that name whose parameters the arguments fit. */
    private static Object call(String name, String rest) throws Exception {
        // getMethods returns public methods in no set order, so when two overloads fit, which one
        // runs is not fixed.
        for (Method method : SdkRoot.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            // Split into exactly as many pieces as there are parameters, the last keeping the
            // remainder. For (String, Map), "abc {\"k\": \"v\"}" gives "abc" and the whole JSON
            // text. An empty rest splits into one empty piece, so a one-String method gets "".
            String[] texts = types.length == 0 ? new String[0] : rest.split("\\s+", types.length);
            // Too few words skips this method; a method without parameters matches only an empty
            // rest.
            if (texts.length != types.length || (types.length == 0 && !rest.isEmpty())) {
                continue;
            }
            Object[] values = new Object[types.length];
            try {
                for (int i = 0; i < types.length; i++) {
                    values[i] = convert(texts[i], types[i]);
                }
            } catch (IllegalArgumentException | org.json.JSONException e) {
                continue;
            }
            // An exception thrown inside SdkRoot comes out wrapped in InvocationTargetException
            // and fails play.
            Object returned = method.invoke(null, values);
            return method.getReturnType() == void.class ? Void.TYPE : returned;
        }
        throw new IllegalArgumentException("SdkRoot has no " + name + " taking: " + rest);
    }

    private static Object convert(String text, Class<?> type) throws org.json.JSONException {
        if (type == String.class) {
            return text;
        } else if (type == int.class) {
            // Non-numeric text throws NumberFormatException, which call catches.
            return Integer.parseInt(text);
        } else if (type == boolean.class) {
            // Never throws: any text other than "true", ignoring case, becomes false.
            return Boolean.parseBoolean(text);
        } else if (type == Map.class) {
            // Text that is not a JSON object throws JSONException, which call catches.
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        // Any other parameter type makes call skip that method.
        throw new IllegalArgumentException("no conversion to " + type);
    }

    /**
     * Runs the main looper for two seconds, so that background work, such as an answer from the
     * game server, comes back and is handed on. It does not wait for the main looper to be quiet:
     * Bugly's watchdog posts to it again and again.
     */
    private static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // 40 rounds of a 50 ms sleep make the two seconds; idle runs only what is due now, and
        // each sleep lets background threads finish and post their results.
        for (int round = 0; round < 40; round++) {
            main.idle();
            Thread.sleep(50);
        }
        // Runs whatever was posted during the last sleep.
        main.idle();
    }
}
