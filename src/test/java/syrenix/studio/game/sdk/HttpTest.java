/*
 * Runs SdkRoot's HTTP paths against a local MockWebServer, started before and shut down after each
 * test. Responses queued with enqueue are served in order, one per request. received takes the
 * next recorded request, waiting up to ten seconds, so each assertion reads what the code really
 * sent.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import syrenix.studio.game.sdk.base.SdkCallback;
import syrenix.studio.game.sdk.utils.HttpUtil;
import syrenix.studio.game.sdk.utils.simpleHttpSign.GetSignListener;
import syrenix.studio.game.sdk.utils.simpleHttpSign.GetSignTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class HttpTest extends PluginTestCase {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private RecordedRequest received() throws InterruptedException {
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // takeRequest returns null on timeout; this fails the test with an assertion rather than a
        // NullPointerException later.
        assertTrue(request != null);
        return request;
    }

    @Test
    public void postInfoAndSendUserInfo() throws Exception {
        // Two answers for the two requests that follow: an empty one for postInfo, a JSON one for
        // the user info.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        SdkRoot.postInfo(Collections.singletonMap("event", "levelUp"), server.url("/info").toString());
        RecordedRequest info = received();
        // postInfo sends the map as a JSON body.
        assertEquals("application/json;charset=UTF-8", info.getHeader("Content-Type"));
        assertEquals("levelUp", new JSONObject(info.getBody().readUtf8()).getString("event"));

        // Once init has pointed sendUserInfoUrl at the server, doSendUserInfoCallback posts the
        // user as form fields, together with publisher 1.
        SdkRoot.init("{\"sendUserInfoUrl\":\"" + server.url("/user") + "\"}");
        SdkCallback.doSendUserInfoCallback(10, "u1", true, false, "");
        String form = received().getBody().readUtf8();
        // The form is the failure message, so a failure shows what was sent.
        assertTrue(form, form.contains("userName=u1"));
        assertTrue(form, form.contains("realNameStatus=true"));
        assertTrue(form, form.contains("minor=false"));
        assertTrue(form, form.contains("publisher=1"));
    }

    @Test
    public void uploadsZippedFileAndDeviceFiles() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        File log = File.createTempFile("game", ".log");
        Files.write(log.toPath(), "crash trace".getBytes(StandardCharsets.UTF_8));
        // With zip true, ".zip" is added to the sent file name and the message goes as its own
        // field; the zipped content is not readable text, so only the name is checked.
        SdkRoot.Upload(server.url("/upload").toString(), log.getPath(), "from d1", true);
        String upload = received().getBody().readUtf8();
        assertTrue(upload.contains("filename=\"" + log.getName() + ".zip\""));
        assertTrue(upload.contains("from d1"));

        // The device id "d1" is put in front of the file name, and the file is sent unzipped, so
        // its text appears in the body.
        SdkRoot.UploadDeviceProcFile("d1", server.url("/proc").toString(), log.getPath());
        String proc = received().getBody().readUtf8();
        assertTrue(proc.contains("filename=\"d1" + log.getName() + "\""));
        assertTrue(proc.contains("crash trace"));
    }

    @Test
    public void httpPostsAndSignTask() throws Exception {
        // Three answers: a CRLF body for HttpUtil.post, "signed" for the first sign request, and
        // "late", held back one second, for the second so that it can be cancelled in flight.
        server.enqueue(new MockResponse().setBody("a\r\nb\r\n"));
        server.enqueue(new MockResponse().setBody("signed"));
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(1, TimeUnit.SECONDS));
        // Lines are rejoined with "\n" and trimmed, the third argument is sent as the Cookie
        // header, and a space is form-encoded as "+".
        assertEquals("a\nb", HttpUtil.post(server.url("/map").toString(), Collections.singletonMap("name", "a b"), "sid=1"));
        RecordedRequest map = received();
        assertEquals("sid=1", map.getHeader("Cookie"));
        assertEquals("name=a+b", map.getBody().readUtf8());

        final String[] sign = {null};
        // One task instance serves both sign requests.
        GetSignTask task = GetSignTask.newInstance();
        task.doRequest(activity, server.url("/sign").toString(), "order=T1", new GetSignListener() {
            public void onGotSign(String got) {
                sign[0] = got;
            }
        });
        // Waits until the listener has run.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sign[0] != null;
            }
        });
        assertEquals("signed", sign[0]);
        // The sign request's body is the message text as given.
        assertEquals("order=T1", received().getBody().readUtf8());

        sign[0] = null;
        task.doRequest(activity, server.url("/sign").toString(), "order=T2", new GetSignListener() {
            public void onGotSign(String got) {
                sign[0] = got;
            }
        });
        // The second request has reached the server before the cancel, so the cancel meets a
        // request still waiting for its answer.
        received();
        assertTrue(task.doCancel());
        // 1.5 s is longer than the one-second delay, so a late answer would have come; idle runs
        // any result posted to the main thread, and the null sign shows that the listener was
        // never called.
        Thread.sleep(1500);
        shadowOf(activity.getMainLooper()).idle();
        assertNull(sign[0]);
    }
}
