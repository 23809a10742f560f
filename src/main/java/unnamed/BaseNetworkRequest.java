/*
 * Runs one HTTP call for a subclass. execute hands send to the executor or runs it inline. send
 * checks the network, notifies onStart, then tries up to retryCount + 1 attempts: the first reply
 * that arrives is reported as onResponse for a 2xx status or onError otherwise, and
 * onErrorAfterRetry is reported if no reply arrives; onFinish comes last. Only failures to
 * connect, write or read are retried; an HTTP error status ends the loop. The cancelled flag and
 * the connection field are shared with cancel, which may run on another thread, and once cancelled
 * is set, notify drops every callback.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

/**
 * Sends one HTTP request over HttpURLConnection and reports it to a NetworkResponseListener.
 * The system property "pg.baseUrl" (for example http://127.0.0.1:8089), when set, replaces the
 * scheme and host of every URL.
 */
public abstract class BaseNetworkRequest {
    /**
     * Read again on every attempt in open, so setting the property between requests, as the tests
     * do for each server, redirects later calls.
     */
    public static final String BASE_URL_PROPERTY = "pg.baseUrl";

    private final String name;
    private final ContentType contentType;
    private final RetryConfig retryConfig;
    private final ExecutorService executorService;
    private NetworkChecks networkChecks;
    private NetworkResponseListener responseListener;
    /**
     * volatile because cancel runs on a different thread from send, and both the loop and notify
     * read the flag.
     */
    private volatile boolean cancelled;
    /**
     * The current attempt's connection, kept so cancel can disconnect it; it is cleared when send
     * ends.
     */
    private volatile HttpURLConnection connection;

    public BaseNetworkRequest(String name, ContentType contentType, RetryConfig retryConfig, ExecutorService executorService) {
        this.name = name;
        this.contentType = contentType;
        this.retryConfig = retryConfig;
        this.executorService = executorService;
    }

    public String getIdentifier() {
        return name;
    }

    public abstract String getDescription();

    public void setNetworkChecks(NetworkChecks networkChecks) {
        this.networkChecks = networkChecks;
    }

    public void setResponseListener(NetworkResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void execute(String url, RequestBody requestBody, Map<String, String> headers) {
        execute(url, requestBody, headers, true, new HashSet<>());
    }

    /**
     * Headers whose names are in ignoreList are not sent. With requireRunOnNetworkThread false,
     * send runs on the caller's thread and every callback arrives before execute returns.
     */
    public void execute(String url, RequestBody requestBody, Map<String, String> headers,
                        boolean requireRunOnNetworkThread, Set<String> ignoreList) {
        // Clears a cancel from an earlier run so the same object can be executed again. A cancel
        // that lands after this line still stops the send.
        cancelled = false;
        Runnable send = () -> send(url, requestBody, headers, ignoreList);
        if (requireRunOnNetworkThread) {
            executorService.execute(send);
        } else {
            send.run();
        }
    }

    /**
     * Disconnecting makes a blocked connect or read in send throw; the loop catches it and then
     * stops on the flag. onRequestCancelled is called directly, because notify would drop it once
     * cancelled is set.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) current.disconnect();
        if (responseListener != null) responseListener.onRequestCancelled();
    }

    private void send(String url, RequestBody requestBody, Map<String, String> headers, Set<String> ignoreList) {
        // When offline there is no attempt and no onStart or onFinish; the listener hears only
        // onNetworkNotConnected. Without NetworkChecks the check is skipped.
        if (networkChecks != null && !networkChecks.isNetworkConnected()) {
            notify(NetworkResponseListener::onNetworkNotConnected);
            return;
        }
        notify(NetworkResponseListener::onStart);
        try {
            // attempt runs from 0 to retryCount inclusive, so RetryConfig(3) allows 4 tries. The
            // loop also stops before a new try once the request is cancelled.
            for (int attempt = 0; attempt <= retryConfig.getRetryCount() && !cancelled; attempt++) {
                boolean success;
                byte[] body;
                try {
                    HttpURLConnection http = open(url, requestBody, headers, ignoreList);
                    int status = http.getResponseCode();
                    success = status >= 200 && status < 300;
                    body = read(success ? http.getInputStream() : http.getErrorStream());
                } catch (IOException | RuntimeException e) {
                    Logger.getInstance().debug(name, "attempt " + (attempt + 1) + " failed: " + e.getMessage());
                    continue;
                }
                // success and body are assigned once in each pass, which makes them effectively
                // final so the lambda can capture them.
                notify(listener -> {
                    if (success) listener.onResponse(body);
                    else listener.onError(body);
                });
                // Any HTTP reply, an error status included, ends the request; only a reply that
                // never arrived is tried again.
                return;
            }
            notify(NetworkResponseListener::onErrorAfterRetry);
        } finally {
            // Cleared so a later cancel does not disconnect a connection that is no longer in use.
            connection = null;
            notify(NetworkResponseListener::onFinish);
        }
    }

    private HttpURLConnection open(String url, RequestBody requestBody, Map<String, String> headers,
                                   Set<String> ignoreList) throws IOException {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        String target = baseUrl == null ? url : url.replaceFirst("^https?://[^/]+", baseUrl);
        HttpURLConnection http = (HttpURLConnection) new URL(target).openConnection();
        // Stored before connecting or writing, so cancel can disconnect an attempt that is still
        // blocked.
        connection = http;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Headers with null values are skipped. ignoreList matches keys exactly, case
                // included.
                if (!ignoreList.contains(header.getKey()) && header.getValue() != null) {
                    http.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        // A null body means GET. Any body means POST with the content type and a fixed length, so
        // 42 bytes of UTF-8 JSON give a Content-Length of 42.
        if (requestBody == null) {
            http.setRequestMethod("GET");
        } else {
            byte[] body = requestBody.getBody().getBytes(StandardCharsets.UTF_8);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", contentType.getValue());
            http.setDoOutput(true);
            http.setFixedLengthStreamingMode(body.length);
            // Closing the stream finishes the upload before send asks for the response code.
            try (OutputStream out = http.getOutputStream()) {
                out.write(body);
            }
        }
        return http;
    }

    private static byte[] read(InputStream in) throws IOException {
        // getErrorStream can return null, for example when the server sent no body; that becomes
        // an empty array rather than an exception.
        if (in == null) return new byte[0];
        // transferTo reads to the end of the stream, and both streams are closed afterwards.
        try (in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Every callback except onRequestCancelled goes through here, so after cancel the listener
     * hears nothing more from send; a null listener silences them all.
     */
    private void notify(Consumer<NetworkResponseListener> callback) {
        if (!cancelled && responseListener != null) callback.accept(responseListener);
    }
}
