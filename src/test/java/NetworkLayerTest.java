/*
 * Exercises the network layer end to end against PaymentApiStub, an HTTP server started once for
 * the class, with pg.baseUrl pointed at it before each test; some tests swap in a raw ServerSocket
 * or a server that answers HTML. Every job runs through run, which gives it a fresh single-thread
 * executor and a Recorder, then waits for the executor to drain, so each recorder's list is
 * complete when the assertions read it. The Recorder turns each callback of the three listener
 * interfaces into one string, and the tests compare whole lists exactly. CFPersistence is set
 * before subscription payments, whose replies are expected to echo that session id.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.CheckoutConfigRequestHandler;
import com.cashfree.pg.core.hidden.network.IConfigNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.ISubsReconResponseListener;
import com.cashfree.pg.core.hidden.network.SubsReconRequestHandler;
import com.cashfree.pg.core.hidden.network.request.CheckoutConfigNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsCardNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsNetBankingNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsReconNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsUpiCollectNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsUpiIntentNetworkRequest;
import com.cashfree.pg.core.hidden.network.response.models.SubsReconResponse;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsCardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsNetBankingPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiCollectPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import unnamed.BaseNetworkRequest;
import unnamed.NetworkResponseListener;

class NetworkLayerTest {
    private static final CFSession.Environment SANDBOX = CFSession.Environment.SANDBOX;
    private static final CFSession.Environment PRODUCTION = CFSession.Environment.PRODUCTION;
    private static HttpServer stub;

    @BeforeAll
    static void startStub() throws IOException {
        stub = PaymentApiStub.start(0);
    }

    @AfterAll
    static void stopStub() {
        stub.stop(0);
    }

    @BeforeEach
    void pointAtStub() {
        // Needed because earlier tests leave the property pointing at their own servers, which
        // have stopped by then.
        pointAt(stub.getAddress().getPort());
    }

    @Test
    void checkoutConfigurationReachesSuccessOrFailure() throws Exception {
        // Here heard holds the single entry "success <json>". The prefix is cut before parsing,
        // and the reply must name cfg_1 as its payment_session_id.
        List<String> configuration = checkout("cfg_1", details(true, "cfg_1")).heard;
        assertEquals(1, configuration.size());
        assertEquals("cfg_1", new JSONObject(configuration.get(0).substring("success ".length()))
                .getString("payment_session_id"));
        // When the caller's headers have no x-request-id, the expected result is a single failure
        // with code header_missing and its message.
        assertEquals(List.of("failure header_missing Header x-request-id is missing"),
                checkout("cfg_2", details(true, null)).heard);
    }

    @Test
    void subscriptionPaymentsAreRecordedWithTheSessionHeadersAndDetails() throws Exception {
        // Keys have the form "<method> <detail>": the first word must equal the reply's
        // payment_method and the second must appear in its payment_details, so "upi link" checks
        // method upi and detail link.
        Map<String, Recorder> answers = new HashMap<>();
        answers.put("card 4111111111111111", card("sub_1", true, "4111111111111111"));
        answers.put("netbanking 3003", netBanking("sub_1"));
        // CFPersistence is not set here; the UPI jobs reuse sub_1, left by the netBanking call
        // before them, so moving these lines above it would change the session.
        answers.put("upi asha@upi", run((executor, recorder) -> new SubsUpiCollectNetworkRequest(executor).execute(
                new InitiateSubsPaymentRequest<>(SANDBOX, new SubsUpiCollectPaymentRequest("asha@upi")),
                details(true, null), recorder)));
        answers.put("upi link", run((executor, recorder) -> new SubsUpiIntentNetworkRequest(executor).execute(
                new InitiateSubsPaymentRequest<>(SANDBOX, new SubsUpiIntentPaymentRequest()),
                details(true, null), recorder)));
        // Each accepted payment is heard as start, response and finish, so the reply is entry 1.
        answers.forEach((expected, recorder) -> {
            assertEquals(3, recorder.heard.size(), expected);
            JSONObject payment = new JSONObject(recorder.heard.get(1).substring("response ".length()));
            assertEquals("sub_1", payment.getString("payment_session_id"));
            assertEquals("2025-01-01", payment.getString("api_version"));
            assertEquals(expected.split(" ")[0], payment.getString("payment_method"));
            assertTrue(payment.getJSONObject("payment_details").toString().contains(expected.split(" ")[1]));
        });
        // A malformed card number still gets an HTTP reply, so it arrives as an error at entry 1
        // rather than as a retry.
        List<String> rejected = card("sub_2", true, "4111-1111").heard;
        assertTrue(rejected.get(1).startsWith("error ") && rejected.get(1).contains("payment_details_invalid"));
    }

    @Test
    void reconciliationGivesTheStartedPaymentOrFailure() throws Exception {
        // Starts a net banking payment for rec_1 first, since the reconciliation below is expected
        // to report it; this recorder is not checked.
        netBanking("rec_1");
        // Only the outcome reaches this list: one entry with the payment method and the status
        // PENDING.
        assertEquals(List.of("recon netbanking PENDING"), reconcile("rec_1", true).heard);
        // A session with no started payment ends in a bare failure.
        assertEquals(List.of("recon failure"), reconcile("rec_unknown", true).heard);
    }

    @Test
    void noNetworkSendsNothing() throws Exception {
        // Offline, each kind of job ends its own way: checkout gets the no-internet
        // CFErrorResponse, the card request only "not connected" with no start or finish, and
        // reconciliation a bare failure.
        assertEquals(List.of("failure network_not_connected No internet connection."),
                checkout("off_1", details(false, "off_1")).heard);
        assertEquals(List.of("not connected"), card("off_1", false, "4111111111111111").heard);
        assertEquals(List.of("recon failure"), reconcile("off_1", false).heard);
    }

    @Test
    void unreachableServerIsTriedAsRetryConfigSaysThenErrorAfterRetry() throws Exception {
        // The server accepts each connection and closes it at once, so every attempt fails to read
        // a reply and is retried instead of answered.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger attempts = new AtomicInteger();
            // Counts the connections; the thread ends when try-with-resources closes the socket
            // and accept throws.
            new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        attempts.incrementAndGet();
                        socket.close();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            pointAt(server.getLocalPort());
            // Neither a response nor an error is heard, only the retry outcome between start and
            // finish.
            assertEquals(List.of("start", "after retry", "finish"), card("un_1", true, "4111111111111111").heard);
            // 4 attempts equal retryCount + 1, so the card request must be built with a retry
            // count of 3.
            assertEquals(4, attempts.get());
            // An unreachable server also ends reconciliation in a bare failure.
            assertEquals(List.of("recon failure"), reconcile("un_1", true).heard);
        }
    }

    @Test
    void nonJsonBodyGivesAFailure() throws Exception {
        // Answers HTML to every path: 502 for most paths but 200 for paths containing "recon", so
        // both an error body and a success body fail to parse as JSON.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            byte[] body = "<html>Bad gateway</html>".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("recon") ? 200 : 502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        pointAt(broken.getAddress().getPort());
        try {
            // The expected code and message are the defaults that CFUtil.getResponseFromError uses
            // for absent keys.
            assertEquals(List.of("failure request_failed Something went wrong. Please try again."),
                    checkout("bad_1", details(true, "bad_1")).heard);
            // A 200 reply that is not JSON still ends in a reconciliation failure.
            assertEquals(List.of("recon failure"), reconcile("bad_1", true).heard);
        } finally {
            broken.stop(0);
        }
    }

    @Test
    void afterCancelNoListenerHearsAnything() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            pointAt(server.getLocalPort());
            // Nothing is expected at all, not even a cancel notice.
            Recorder recorder = run((executor, listener) -> {
                CheckoutConfigRequestHandler handler = CheckoutConfigRequestHandler.GET(payment("can_1"), executor);
                handler.execute(details(true, "can_1"), listener);
                // accept returns once the send has connected, so cancel lands while the request
                // waits for a reply that never comes; closing the server also refuses any later
                // connection.
                try (Socket held = server.accept()) {
                    handler.cancel();
                    server.close();
                }
            });
            assertEquals(List.of(), recorder.heard);
        }
    }

    @Test
    void eachRequestPicksTheSandboxOrProductionUrlAsWritten() throws Exception {
        // getURL on the checkout request is reached through reflection with setAccessible, while
        // the other two are called directly.
        Method checkoutUrl = CheckoutConfigNetworkRequest.class.getDeclaredMethod("getURL", CFSession.Environment.class);
        checkoutUrl.setAccessible(true);
        // A null executor is enough here, since only URLs are built and nothing is executed.
        CheckoutConfigNetworkRequest checkout = new CheckoutConfigNetworkRequest(null);
        assertUrl("https://sandbox.", "/pg/checkouts/configurations", (String) checkoutUrl.invoke(checkout, SANDBOX));
        assertUrl("https://api.", "/pg/checkouts/configurations", (String) checkoutUrl.invoke(checkout, PRODUCTION));
        SubsCardNetworkRequest card = new SubsCardNetworkRequest(null);
        assertUrl("https://sandbox.", "/pg/sdk/subscriptions/payment/app", card.getURL(SANDBOX));
        assertUrl("https://api.", "/pg/sdk/subscriptions/payment/app", card.getURL(PRODUCTION));
        SubsReconNetworkRequest recon = new SubsReconNetworkRequest(null);
        // The reconciliation URL ends with the id passed in, here id_1.
        assertUrl("https://sandbox.", "/reconciliations/app/id_1", recon.getURL(SANDBOX, "id_1"));
        assertUrl("https://api.", "/reconciliations/app/id_1", recon.getURL(PRODUCTION, "id_1"));
    }

    private static void assertUrl(String start, String end, String url) {
        // The URL itself is the failure message, so a mismatch shows the full value.
        assertTrue(url.startsWith(start) && url.endsWith(end), url);
    }

    private static void pointAt(int port) {
        // BaseNetworkRequest replaces only the scheme and host, so request paths reach the local
        // server unchanged.
        System.setProperty(BaseNetworkRequest.BASE_URL_PROPERTY, "http://127.0.0.1:" + port);
    }

    private static CFPayment payment(String sessionId) {
        return new CFPayment(new CFSession(sessionId, SANDBOX));
    }

    private static INetworkDetails details(boolean connected, String requestId) {
        return new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                Map<String, String> headers = new HashMap<>();
                // A null requestId leaves x-request-id out entirely, which is what the
                // header_missing case needs; a new map is built on each call.
                if (requestId != null) headers.put("x-request-id", requestId);
                return headers;
            }

            @Override
            public boolean isNetworkConnected() {
                return connected;
            }
        };
    }

    private static Recorder checkout(String sessionId, INetworkDetails details) throws Exception {
        return run((executor, recorder) -> CheckoutConfigRequestHandler.GET(payment(sessionId), executor)
                .execute(details, recorder));
    }

    private static Recorder card(String sessionId, boolean connected, String number) throws Exception {
        // Set before the job starts; the payment test expects the reply to carry this id.
        CFPersistence.getInstance().setPaymentSessionID(sessionId);
        return run((executor, recorder) -> new SubsCardNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(
                SANDBOX, new SubsCardPaymentRequest(number, "Asha Rao", "12", "30", "123")), details(connected, null), recorder));
    }

    private static Recorder netBanking(String sessionId) throws Exception {
        CFPersistence.getInstance().setPaymentSessionID(sessionId);
        return run((executor, recorder) -> new SubsNetBankingNetworkRequest(executor).execute(
                new InitiateSubsPaymentRequest<>(SANDBOX, new SubsNetBankingPaymentRequest("3003")),
                details(true, null), recorder));
    }

    /**
     * A new session on each call; with connected false, the handler's network check fails.
     */
    private static Recorder reconcile(String sessionId, boolean connected) throws Exception {
        return run((executor, recorder) -> SubsReconRequestHandler.GET(new CFSession(sessionId, SANDBOX), executor)
                .execute(details(connected, null), recorder));
    }

    /** Starts a job and waits until its executor has run everything it was given. */
    private static Recorder run(Job job) throws Exception {
        // A new executor for each job, so shutdown and awaitTermination wait for this job alone.
        Recorder recorder = new Recorder();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        job.start(executor, recorder);
        // shutdown still runs tasks already queued, so awaitTermination returns once the send has
        // called every listener method; a false result after 10 seconds fails the test.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
        return recorder;
    }

    /**
     * Lets jobs throw checked exceptions, such as the socket accept in the cancel test.
     */
    private interface Job {
        void start(ExecutorService executor, Recorder recorder) throws Exception;
    }

    private static final class Recorder
            implements NetworkResponseListener, IConfigNetworkResponseListener, ISubsReconResponseListener {
        /**
         * Written on the executor thread and read on the test thread, hence the synchronized list.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());

        @Override public void onStart() { heard.add("start"); }
        @Override public void onResponse(byte[] data) { heard.add("response " + new String(data)); }
        @Override public void onError(byte[] data) { heard.add("error " + new String(data)); }
        @Override public void onNetworkNotConnected() { heard.add("not connected"); }
        @Override public void onErrorAfterRetry() { heard.add("after retry"); }
        @Override public void onRequestCancelled() { heard.add("cancelled"); }
        @Override public void onFinish() { heard.add("finish"); }
        @Override public void onSuccess(String response) { heard.add("success " + response); }
        /**
         * Records only the code and message, for example "failure header_missing Header
         * x-request-id is missing".
         */
        @Override public void onFailure(CFErrorResponse error) { heard.add("failure " + error.getCode() + " " + error.getMessage()); }
        @Override public void onSuccess(SubsReconResponse response) {
            heard.add("recon " + response.getPaymentMethod() + " " + response.getPaymentStatus());
        }
        @Override public void onFailure() { heard.add("recon failure"); }
    }
}
