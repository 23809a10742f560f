/*
 * Stand-in for the payment gateway's HTTP API, which can't be had here: a small server on
 * 127.0.0.1 that answers the checkout configuration, subscription payment and reconciliation
 * calls from their headers, body and id, and keeps the payments in memory.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PaymentApiStub {
    private static final String RECONCILIATIONS = "/pg/sdk/subscriptions/payments/reconciliations/app/";
    private static final Map<String, JSONObject> PAYMENTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Payment API stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pg/checkouts/configurations", exchange -> handle(exchange, PaymentApiStub::configuration));
        server.createContext("/pg/sdk/subscriptions/payment/app", exchange -> handle(exchange, PaymentApiStub::payment));
        server.createContext(RECONCILIATIONS, exchange -> handle(exchange, PaymentApiStub::reconciliation));
        server.start();
        return server;
    }

    private interface Handler {
        JSONObject answer(HttpExchange exchange) throws IOException;
    }

    private static final class Rejected extends RuntimeException {
        final int status;
        final String code;

        Rejected(int status, String message, String code) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private static void handle(HttpExchange exchange, Handler handler) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            answer = handler.answer(exchange);
        } catch (RuntimeException e) {
            Rejected rejected = e instanceof Rejected ? (Rejected) e
                    : new Rejected(400, "Request body is invalid: " + e.getMessage(), "request_invalid");
            status = rejected.status;
            answer = new JSONObject().put("message", rejected.getMessage()).put("code", rejected.code)
                    .put("type", "invalid_request_error");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        if (value == null || value.isEmpty()) {
            throw new Rejected(400, "Header " + name + " is missing", "header_missing");
        }
        return value;
    }

    private static void require(boolean valid, String message) {
        if (!valid) throw new Rejected(400, message, "payment_details_invalid");
    }

    private static JSONObject configuration(HttpExchange exchange) {
        String sessionId = header(exchange, "x-request-id");
        JSONObject payment = PAYMENTS.get(sessionId);
        return new JSONObject()
                .put("payment_session_id", sessionId)
                .put("payment_methods", new String[]{"card", "netbanking", "upi"})
                .put("payment_status", payment == null ? "ACTIVE" : payment.getString("payment_status"));
    }

    private static JSONObject payment(HttpExchange exchange) throws IOException {
        String sessionId = header(exchange, "x-sub-session-id");
        String apiVersion = header(exchange, "x-api-version");
        JSONObject method = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getJSONObject("payment_method");
        require(method.length() == 1, "Exactly one payment method is required");
        String name = method.keys().next();
        JSONObject details = method.getJSONObject(name);
        switch (name) {
            case "card":
                require(details.getString("card_number").matches("\\d{12,19}"), "Card number must be 12 to 19 digits");
                break;
            case "netbanking":
                require(!details.getString("netbanking_bank_code").isEmpty(), "Bank code is missing");
                break;
            case "upi":
                String channel = details.getString("channel");
                require(channel.equals("link") || channel.equals("collect") && details.getString("upi_id").contains("@"),
                        "UPI id must contain @");
                break;
            default:
                require(false, "Unknown payment method " + name);
        }
        JSONObject payment = new JSONObject()
                .put("payment_session_id", sessionId)
                .put("api_version", apiVersion)
                .put("payment_method", name)
                .put("payment_details", details)
                .put("payment_status", "PENDING");
        PAYMENTS.put(sessionId, payment);
        return payment;
    }

    private static JSONObject reconciliation(HttpExchange exchange) {
        String sessionId = exchange.getRequestURI().getPath().substring(RECONCILIATIONS.length());
        JSONObject payment = PAYMENTS.get(sessionId);
        if (payment == null) {
            throw new Rejected(404, "No payment for session " + sessionId, "payment_not_found");
        }
        return new JSONObject()
                .put("payment_session_id", sessionId)
                .put("payment_method", payment.getString("payment_method"))
                .put("payment_status", payment.getString("payment_status"));
    }
}
