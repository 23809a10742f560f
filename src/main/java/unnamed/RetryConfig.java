package unnamed;

/** How many times a send that could not reach the server is tried again. */
public class RetryConfig {
    private final int retryCount;

    public RetryConfig(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
