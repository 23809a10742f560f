/*
 * The library's caller, as an app would be: a sandbox session, then each job once against the
 * payment API that -Dpg.baseUrl points at, printing what each listener got.
 */
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.CheckoutConfigRequestHandler;
import com.cashfree.pg.core.hidden.network.IConfigNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.ISubsReconResponseListener;
import com.cashfree.pg.core.hidden.network.SubsReconRequestHandler;
import com.cashfree.pg.core.hidden.network.request.SubsCardNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsNetBankingNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsUpiCollectNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.SubsUpiIntentNetworkRequest;
import com.cashfree.pg.core.hidden.network.response.models.SubsReconResponse;
import com.cashfree.pg.core.hidden.payment.model.request.InitiateSubsPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsCardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsNetBankingPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiCollectPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.SubsUpiIntentPaymentRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.NetworkResponseListener;

/**
 * Runs one checkout configuration call, four subscription payments (card, net banking, UPI collect
 * and UPI intent) and one reconciliation against the sandbox session, on one shared executor, and
 * prints what each listener hears.
 */
public final class SubscriptionExample {
    private static final CFSession.Environment SANDBOX = CFSession.Environment.SANDBOX;

    public static void main(String[] args) throws InterruptedException {
        String sessionId = "session_example_1";
        CFSession session = new CFSession(sessionId, SANDBOX);
        // Reports the network as always connected, so every job goes on to send. Each call returns
        // a new HashMap because Map.of is immutable and INetworkDetails asks for a modifiable map.
        INetworkDetails details = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return new HashMap<>(Map.of("x-request-id", sessionId));
            }

            @Override
            public boolean isNetworkConnected() {
                return true;
            }
        };
        // A single thread, so any sends the jobs queue here run one after another, in the order
        // they were handed over.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Set before any payment is sent, because the payment tests expect the reply to carry this
        // session id.
        CFPersistence.getInstance().setPaymentSessionID(sessionId);

        CheckoutConfigRequestHandler.GET(new CFPayment(session), executor)
                .execute(details, new Printer("checkout configuration"));
        // Expiry month and year are passed as strings, "12" and "30", and the card fields are sent
        // exactly as written here.
        new SubsCardNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsCardPaymentRequest("4111111111111111", "Asha Rao", "12", "30", "123")),
                details, new Printer("card payment"));
        new SubsNetBankingNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsNetBankingPaymentRequest("3003")), details, new Printer("net banking payment"));
        new SubsUpiCollectNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsUpiCollectPaymentRequest("asha@upi")), details, new Printer("UPI collect payment"));
        new SubsUpiIntentNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsUpiIntentPaymentRequest()), details, new Printer("UPI intent payment"));
        // Asks for the reconciliation of the same session and is handed over last, after the four
        // payment jobs.
        SubsReconRequestHandler.GET(session, executor).execute(details, new Printer("reconciliation"));
        // shutdown still lets already queued sends run. awaitTermination then blocks main for at
        // most 30 seconds, so main may return while a send is still running.
        executor.shutdown();
        executor.awaitTermination(30, TimeUnit.SECONDS);
    }

    /**
     * One listener type serves all three listener interfaces. Each job gets its own instance with
     * the job's name, so printed lines from different jobs can be told apart.
     */
    private static final class Printer
            implements NetworkResponseListener, IConfigNetworkResponseListener, ISubsReconResponseListener {
        private final String job;

        Printer(String job) {
            this.job = job;
        }

        private void print(String what) {
            System.out.println(job + ": " + what);
        }

        /**
         * Start, cancel and finish print nothing; only the outcomes are shown.
         */
        @Override public void onStart() { }
        /**
         * The reply bytes are decoded with the platform's default charset.
         */
        @Override public void onResponse(byte[] data) { print(new String(data)); }
        @Override public void onError(byte[] data) { print("rejected " + new String(data)); }
        @Override public void onNetworkNotConnected() { print("no network"); }
        @Override public void onErrorAfterRetry() { print("server not reached"); }
        @Override public void onRequestCancelled() { }
        @Override public void onFinish() { }
        /**
         * Two onSuccess and two onFailure overloads: the String and CFErrorResponse forms serve
         * the configuration call, and the SubsReconResponse and no-argument forms serve
         * reconciliation.
         */
        @Override public void onSuccess(String response) { print(response); }
        @Override public void onFailure(CFErrorResponse error) { print("failed " + error.getCode() + ": " + error.getMessage()); }
        @Override public void onSuccess(SubsReconResponse response) {
            print(response.getPaymentMethod() + " " + response.getPaymentStatus());
        }
        @Override public void onFailure() { print("failed"); }
    }
}
