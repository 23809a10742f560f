package unnamed;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Logs the exception's message after the builder's text. */
    public static void logException(Exception e, StringBuilder message, Logger logger, String tag) {
        logger.debug(tag, message.append(e.getMessage()).toString());
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
