/*
 * One shared logger that writes each debug message to standard error as "D/tag: message".
 */
package unnamed;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        System.err.println("D/" + tag + ": " + message);
    }
}
