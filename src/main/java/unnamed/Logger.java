package unnamed;

public final class Logger {
    private static final Logger INSTANCE = new Logger();

    private Logger() {
    }

    public static Logger c() {
        return INSTANCE;
    }

    /** Writes a debug line. */
    public void b(String tag, String message) {
        System.err.println("D/" + tag + ": " + message);
    }
}
