/*
 * Exercises SdkRoot's payment calls on the game activity that PluginTestCase launches, and reads
 * each outcome from the Unity messages it prints. pay answers with a Pay message whose code
 * follows the result MiCommplatform is set to give. payOrder posts a signed form to an order
 * server, played here by MockWebServer, and on its answer sends PayOrder and then Pay. payQuery
 * sends again a post that failed earlier. Tests call forget between steps so that last() only sees
 * the newest message, and rely on resetStatics after each test to undo stored data and pay
 * results.
 */
package syrenix.studio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import syrenix.studio.game.sdk.http.SdkHttpListener;
import syrenix.studio.game.sdk.http.SdkHttpTask;

import org.json.JSONObject;
import org.junit.Test;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PayTest extends PluginTestCase {

    /**
     * The amount is a string, and the order carries its own "code" of 99, which must neither
     * become the reply's code nor be kept in SdkRoot's data.
     */
    private static final String ORDER = "{\"tradeNo\":\"T1\",\"amount\":\"6\",\"goodsId\":\"g1\",\"code\":\"99\"}";

    @Test
    public void payGoesToXiaomiAndStaysUnpaid() throws Exception {
        // No pay result is set here, so the test depends on what MiCommplatform holds after a
        // reset (resetStatics sets -18003), and expects code 12 from it.
        SdkRoot.pay(ORDER);
        JSONObject pay = last("Pay");
        assertEquals("12", pay.getString("code"));
        JSONObject data = new JSONObject(pay.getString("data"));
        assertEquals("T1", data.getString("tradeNo"));
        assertEquals("6", data.getString("amount"));
        assertEquals("g1", data.getString("goodsId"));
        // The printed MiBuyInfo shows the trade number used as both cpOrderId and cpUserInfo, with
        // the amount passed on as given.
        assertTrue(printed().contains("miUniPay MiBuyInfo{cpOrderId=T1, cpUserInfo=T1, amount=6}"));
        // An empty string here means the order's "code" field was not copied into SdkRoot's stored
        // data.
        assertEquals("", SdkRoot.getStringData("code"));
    }

    @Test
    public void payAnswersAndBranches() throws Exception {
        // The pay result set before each call picks the reply code: 0 gives 10, -18004 gives 11
        // and -18006 gives 12. forget between the calls stops last() from returning the previous
        // call's Pay.
        MiCommplatform.setPayResult(0);
        SdkRoot.pay(ORDER);
        assertEquals("10", last("Pay").getString("code"));
        forget();
        MiCommplatform.setPayResult(-18004);
        SdkRoot.pay(ORDER);
        assertEquals("11", last("Pay").getString("code"));
        forget();
        MiCommplatform.setPayResult(-18006);
        SdkRoot.pay(ORDER);
        assertEquals("12", last("Pay").getString("code"));
        forget();
        MiCommplatform.setPayResult(0);
        // A numeric amount of 6 still pays, and the nested "extra" object is stored as its JSON
        // text.
        SdkRoot.pay("{\"tradeNo\":\"T3\",\"amount\":6,\"extra\":{\"a\":1}}");
        assertEquals("10", last("Pay").getString("code"));
        assertEquals("{\"a\":1}", SdkRoot.getStringData("extra"));
        forget();
        MiCommplatform.setPayResult(0);
        // Amount "6.5" gives 12 even though the pay result is 0.
        SdkRoot.pay("{\"tradeNo\":\"T2\",\"amount\":\"6.5\"}");
        assertEquals("12", last("Pay").getString("code"));
        forget();
        // An order with payCmd and no trade number is answered by a CallGoto message carrying the
        // command, and no Pay message is sent at all.
        SdkRoot.pay("{\"payCmd\":\"shop\"}");
        JSONObject call = last("CallGoto");
        assertEquals("10", call.getString("code"));
        assertEquals("shop", call.getString("data"));
        assertTrue(messages("Pay").isEmpty());
    }

    @Test
    public void payOrderSignsTheOrderThenPays() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued answer: code "1" with the server's own trade number T9 and a numeric balance
        // of 30.
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\",\"tradeNo\":\"T9\",\"balance\":30}"));
        // payOrderUrl tells payOrder where to post. The other fields go into the form.
        SdkRoot.payOrder("{\"payOrderUrl\":\"" + server.url("/order") + "\",\"amount\":\"6\",\"goodsId\":\"g1\",\"userId\":\"r1\"}");
        JSONObject order = last("PayOrder");
        assertEquals("10", order.getString("code"));
        JSONObject data = new JSONObject(order.getString("data"));
        assertEquals("T9", data.getString("tradeNo"));
        assertEquals("6", data.getString("amount"));
        assertEquals("g1", data.getString("goodsId"));
        // The balance reaches PayOrder data as the string "30", although the server sent a number.
        assertEquals("30", data.getString("balance"));
        // The Pay that follows uses T9 from the server's answer, since the request itself had no
        // trade number.
        assertEquals("T9", new JSONObject(last("Pay").getString("data")).getString("tradeNo"));
        assertEquals("r1", SdkRoot.getStringData("userId"));

        // Rebuilds the signature on its own. Decode each field, drop paySign, join the rest as
        // key=value with "&" in key order (the TreeMap sorts them, so amount comes before gameId),
        // then compare the lowercase hex MD5 of that text with paySign.
        RecordedRequest request = server.takeRequest();
        Map<String, String> form = new TreeMap<String, String>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String sign = form.remove("paySign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes("UTF-8"));
        // %032x pads the unsigned digest to 32 hex digits, so a digest that starts with zero bytes
        // still matches.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
        // The request JSON has no gameId, so payOrder adds this one itself.
        assertEquals("cf-8", form.get("gameId"));
        server.shutdown();
    }

    @Test
    public void payOrderRefusedOrUnanswered() throws Exception {
        MockWebServer server = new MockWebServer();
        // Code "0" makes payOrder report 12 with code_msg as its data.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"code_msg\":\"no stock\"}"));
        String url = server.url("/order").toString();
        SdkRoot.payOrder("{\"payOrderUrl\":\"" + url + "\",\"amount\":\"6\"}");
        JSONObject refused = last("PayOrder");
        assertEquals("12", refused.getString("code"));
        assertEquals("no stock", refused.getString("data"));
        // Once the server is shut down nothing answers at this URL, so the second payOrder fails
        // to connect and also reports 12. Neither failure is followed by a Pay.
        server.shutdown();
        forget();
        SdkRoot.payOrder("{\"payOrderUrl\":\"" + url + "\",\"amount\":\"6\"}");
        assertEquals("12", last("PayOrder").getString("code"));
        assertTrue(messages("Pay").isEmpty());
    }

    @Test
    public void payQueryRetriesTheFailedRequest() throws Exception {
        final MockWebServer server = new MockWebServer();
        // The queue order decides which attempt fails: the first gets 500, the second "ok".
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("ok"));
        // The answer starts as "none", not null, so the wait below only ends once onResponse has
        // really run with null for the failed post.
        final String[] answer = {"none"};
        new SdkHttpTask(activity).doPost(server.url("/sign").toString(), "order=T1", new SdkHttpListener() {
            public void onResponse(String response) {
                answer[0] = response;
            }

            public void onCancelled() {
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] == null;
            }
        });
        assertEquals(null, answer[0]);
        // payQuery with an empty argument posts the failed request again. waitFor does not fail on
        // timeout, so the assertions below are what catch a missing retry.
        SdkRoot.payQuery("");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.getRequestCount() == 2;
            }
        });
        // Skips the first, failed request so the next one taken is the retry.
        server.takeRequest();
        assertEquals("order=T1", server.takeRequest().getBody().readUtf8());
        server.shutdown();
    }
}
