/*
 * Drives the pay flow against a local PayServer. setUp points NetUtil.payServerUrl at the server,
 * launches the game and initializes payment with uid u1 and app 1001. PayServiceAdapter.pay starts
 * PayActivity, which sends an order to the server and then starts billing for a result, with the
 * returned order id as developerPayload. The billing answer comes back through receiveResult and
 * reaches Unity as onPaySuccess or onPayFailed, and PayActivity finishes in each case checked.
 */
package com.dalrolio.pay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dalrolio.hcg.adapter.PayServiceAdapter;
import com.dalrolio.pay.client.activity.PayActivity;
import com.dalrolio.utils.NetUtil;
import com.dalvaria.tos.gp.GameTestSupport;
import com.dalvaria.tos.gp.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import standin.billing.BillingActivity;
import standin.pay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private PayServer server;
    private MainActivity main;
    private PayActivity pay;
    private String from;
    private String to;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads once the server has
        // started.
        server = new PayServer(0);
        server.start();
        NetUtil.payServerUrl = "http://localhost:" + server.getPort() + "/order";
        main = GameTestSupport.launch();
        // The order's deviceId is built from this id and comes out as 1_a1.
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        PayServiceAdapter.initialize("u1", "1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void startPay(boolean subscribe) {
        PayServiceAdapter.pay("gold100", "item7", subscribe);
        // Builds PayActivity from the intent MainActivity just started, as Android would launch
        // it.
        pay = Robolectric.buildActivity(PayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The billing screen's intent, once the server order is made. */
    private Intent billing(boolean subscribe) throws Exception {
        startPay(subscribe);
        ShadowActivity.IntentForResult started = null;
        // Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round, until
        // PayActivity starts an activity for result whose intent has an action. Starts without an
        // action are read and skipped.
        for (int i = 0; i < 250 && ((started = shadowOf(pay).getNextStartedActivityForResult()) == null
                || started.intent.getAction() == null); i++) {
            GameTestSupport.idle();
            Thread.sleep(20);
        }
        assertEquals("order1", started.intent.getStringExtra("developerPayload"));
        return started.intent;
    }

    @Test
    public void payCreatesSignedOrderAndBillingAnswersUnpaid() throws Exception {
        Intent buy = billing(false);
        // The order as stored by the server: the fields in this order, the item id wrapped in
        // extraJson, and md5Token, the signature the server checks (see the bad sign case below).
        assertEquals("{\"productId\":\"gold100\",\"uid\":\"u1\",\"deviceId\":\"1_a1\",\"appId\":\"1001\",\"payPf\":\"GooglePlay\","
                + "\"extraJson\":{\"itemId\":\"item7\"},\"md5Token\":\"d61d3aefa067e2ef4a8c6e3641596e00\"}",
                server.orders.get("order1").toString());
        // A plain purchase uses item type inapp; with subscribe set, the type is subs.
        assertEquals("inapp", buy.getStringExtra("itemType"));
        // Runs the billing activity on a copy of the intent and hands its result back. Its result
        // code 0 is reported to Unity as a failure carrying that code.
        BillingActivity screen = Robolectric.buildActivity(BillingActivity.class, new Intent(buy)).setup().get();
        shadowOf(pay).receiveResult(buy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("onActivityResult resultCode:0", GameTestSupport.awaitMessage("onPayFailed"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void subscribeStartsSubscriptionFlow() throws Exception {
        assertEquals("subs", billing(true).getStringExtra("itemType"));
    }

    @Test
    public void paidResultReachesUnityWithOrderId() throws Exception {
        Intent buy = billing(false);
        // RESULT_OK, even with empty data, counts as paid, and Unity receives the order id.
        shadowOf(pay).receiveResult(buy, Activity.RESULT_OK, new Intent());
        assertEquals("order1", GameTestSupport.awaitMessage("onPaySuccess"));
        assertTrue(pay.isFinishing());
    }

    /**
     * Sets the substitution the proxy applies, starts a payment and returns the first onPayFailed
     * sent after the current message count, so messages from earlier cases are not read again.
     */
    private String failure(String from, String to) {
        this.from = from;
        this.to = to;
        int n = UnityPlayer.messages.size();
        startPay(false);
        String msg = GameTestSupport.awaitMessage("onPayFailed", n);
        assertTrue(pay.isFinishing());
        return msg;
    }

    private byte[] swap(byte[] text) {
        // With from and to both empty, String.replace leaves the text unchanged.
        return new String(text, UTF_8).replace(from, to).getBytes(UTF_8);
    }

    @Test
    public void failuresReachUnityAsPayFailed() throws Exception {
        // PayActivity started without pay extras reports PayInfo is null.
        pay = Robolectric.buildActivity(PayActivity.class, new Intent(main, PayActivity.class)).setup().get();
        assertEquals("PayActivity onCreate PayInfo is null", GameTestSupport.awaitMessage("onPayFailed"));
        assertTrue(pay.isFinishing());

        // a proxy to the pay server that alters what passes
        URL target = new URL(NetUtil.payServerUrl);
        // Loopback proxy on a free port. Each exchange forwards the swapped request body to the
        // pay server and answers with status 200 and the swapped response.
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", x -> {
            HttpURLConnection c = (HttpURLConnection) target.openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(swap(x.getRequestBody().readAllBytes()));
            byte[] answer = swap(c.getInputStream().readAllBytes());
            x.sendResponseHeaders(200, answer.length);
            x.getResponseBody().write(answer);
            x.close();
        });
        proxy.start();
        NetUtil.payServerUrl = "http://localhost:" + proxy.getAddress().getPort() + "/order";
        // A 0 put in front of the token breaks the signature, so the server answers errCode 1, bad
        // sign.
        assertEquals("onResponse errCode:1 errMessage:bad sign", failure("\"md5Token\":\"", "\"md5Token\":\"0"));
        // Renaming the key in the server's answer leaves the client with no payOrderId.
        assertEquals("onResponse payOrderId is empty!", failure("payOrderId", "orderId"));
        proxy.stop(0);
        // The URL still names the stopped proxy's port, so the connection fails and arrives as
        // onError with errCode -1.
        assertTrue(failure("", "").startsWith("onError errCode:-1 errMessage:java.net.ConnectException"));
    }
}
