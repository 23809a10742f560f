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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.NetworkResponseListener;

public final class SubscriptionExample {
    private static final CFSession.Environment SANDBOX = CFSession.Environment.SANDBOX;

    public static void main(String[] args) throws InterruptedException {
        String sessionId = "session_example_1";
        CFSession session = new CFSession(sessionId, SANDBOX);
        CFPayment payment = new CFPayment(session);
        INetworkDetails details = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("x-request-id", sessionId);
                return headers;
            }

            @Override
            public boolean isNetworkConnected() {
                return true;
            }
        };
        ExecutorService executor = Executors.newSingleThreadExecutor();
        CFPersistence.getInstance().setPaymentSessionID(sessionId);

        CountDownLatch config = new CountDownLatch(1);
        CheckoutConfigRequestHandler.GET(payment, executor).execute(details, new IConfigNetworkResponseListener() {
            @Override
            public void onSuccess(String response) {
                print("checkout configuration", response, config);
            }

            @Override
            public void onFailure(CFErrorResponse error) {
                print("checkout configuration failed", error.getCode() + ": " + error.getMessage(), config);
            }
        });
        config.await(10, TimeUnit.SECONDS);

        new SubsCardNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsCardPaymentRequest("4111111111111111", "Asha Rao", "12", "30", "123")),
                details, printer("card"));
        new SubsNetBankingNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsNetBankingPaymentRequest("3003")), details, printer("net banking"));
        CountDownLatch collect = new CountDownLatch(1);
        new SubsUpiCollectNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsUpiCollectPaymentRequest("asha@upi")), details, printer("UPI collect", collect));
        collect.await(10, TimeUnit.SECONDS);
        CountDownLatch intent = new CountDownLatch(1);
        new SubsUpiIntentNetworkRequest(executor).execute(new InitiateSubsPaymentRequest<>(SANDBOX,
                new SubsUpiIntentPaymentRequest()), details, printer("UPI intent", intent));
        intent.await(10, TimeUnit.SECONDS);

        CountDownLatch recon = new CountDownLatch(1);
        SubsReconRequestHandler.GET(session, executor).execute(details, new ISubsReconResponseListener() {
            @Override
            public void onSuccess(SubsReconResponse response) {
                print("reconciliation", response.getPaymentMethod() + " " + response.getPaymentStatus(), recon);
            }

            @Override
            public void onFailure() {
                print("reconciliation", "failed", recon);
            }
        });
        recon.await(10, TimeUnit.SECONDS);
        executor.shutdown();
    }

    private static void print(String job, String what, CountDownLatch done) {
        System.out.println(job + ": " + what);
        done.countDown();
    }

    private static NetworkResponseListener printer(String job) {
        return printer(job, new CountDownLatch(1));
    }

    private static NetworkResponseListener printer(String job, CountDownLatch done) {
        return new NetworkResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(byte[] data) {
                print(job + " payment", new String(data), done);
            }

            @Override
            public void onError(byte[] data) {
                print(job + " payment rejected", new String(data), done);
            }

            @Override
            public void onNetworkNotConnected() {
                print(job + " payment", "no network", done);
            }

            @Override
            public void onErrorAfterRetry() {
                print(job + " payment", "server not reached", done);
            }

            @Override
            public void onRequestCancelled() {
            }

            @Override
            public void onFinish() {
            }
        };
    }
}
