/*
 * Stand-in for the game's pay server, which creates the server order of a payment. A JDK HTTP
 * server: a POSTed order request (JSON, see PayActivity) whose md5Token is not SignUtil's sign of
 * its other fields is refused with code 1; else an order is created and answered with code 0 and
 * its payOrderId. Runnable: main(port), port 8886 by default.
 */
package standin.pay;

import com.dalrolio.utils.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {

    private final HttpServer server;
    private final AtomicInteger lastOrder = new AtomicInteger();
    /** The created orders: payOrderId -> request, as received. */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();

    public PayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = createOrder(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                } catch (JSONException e) {
                    answer = "{\"code\":2,\"message\":\"bad request\"}";
                }
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
    }

    private String createOrder(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        JSONObject fields = new JSONObject(body);
        Object sign = fields.remove("md5Token");
        if (!SignUtil.createPaySign(fields).equals(sign)) {
            System.out.println("PayServer refused (bad sign): " + body);
            return new JSONObject().put("code", 1).put("message", "bad sign").toString();
        }
        String payOrderId = "order" + lastOrder.incrementAndGet();
        orders.put(payOrderId, request);
        System.out.println("PayServer created " + payOrderId + ": " + body);
        return new JSONObject().put("code", 0).put("message", "ok")
                .put("body", new JSONObject().put("payOrderId", payOrderId)).toString();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        PayServer payServer = new PayServer(args.length > 0 ? Integer.parseInt(args[0]) : 8886);
        payServer.start();
        System.out.println("PayServer on port " + payServer.getPort());
    }
}
