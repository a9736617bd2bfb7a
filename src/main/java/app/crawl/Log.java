package app.crawl;

import java.util.logging.Level;

/**
 * The server's log, over java.util.logging. Logger, CrawlerLog and ErrorLog are its names in the
 * spider service, the crawl handlers and the error paths.
 */
public class Log {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("app.crawl");

    public static void debug(String message) {
        LOG.fine(message);
    }

    public static void info(String message) {
        LOG.info(message);
    }

    public static void warn(String message) {
        LOG.warning(message);
    }

    public static void error(String message, Throwable e) {
        LOG.log(Level.SEVERE, message, e);
    }

    public static void log(Throwable e) {
        error(e.getMessage(), e);
    }
}
