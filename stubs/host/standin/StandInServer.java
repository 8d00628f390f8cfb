/*
 * Stand-in for the account and billing servers, which cannot be had here: an HTTP server on
 * 127.0.0.1 that keeps its accounts, codes and orders in memory and answers by the rules the
 * client reads. Account answers are JSON {code, msg, data} under /account; billing answers are
 * DES-encoded under /billing. See README, "Stand-ins".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
    private final HttpServer http;
    private final CaptchaService captcha = new CaptchaService();
    private final AccountService accounts = new AccountService(captcha);
    private final BillingService billing;

    private StandInServer(String desKey) throws IOException {
        billing = new BillingService(desKey);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/account/", exchange -> serve(exchange, accounts::handle));
        http.createContext("/billing/", exchange -> serve(exchange, billing::handle));
        http.start();
    }

    /**
     * Starts a server on a free port; billing answers are encoded with the DES key.
     */
    public static StandInServer start(String desKey) throws IOException {
        return new StandInServer(desKey);
    }

    public void stop() {
        http.stop(0);
    }

    public String getAccountUrl() {
        return base() + "/account";
    }

    public String getBillingUrl() {
        return base() + "/billing";
    }

    public AccountService accounts() {
        return accounts;
    }

    public CaptchaService captcha() {
        return captcha;
    }

    public BillingService billing() {
        return billing;
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    interface Service {
        /**
         * The answer's body to a form posted to the path under the service, or null when the path
         * is unknown.
         */
        String handle(String path, Map<String, String> params) throws Exception;
    }

    private static void serve(HttpExchange exchange, Service service) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String body;
        try {
            body = service.handle(exchange.getRequestURI().getPath().substring(context.length()), form(exchange));
        } catch (Exception e) {
            body = null;
        }
        answer(exchange, body);
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
