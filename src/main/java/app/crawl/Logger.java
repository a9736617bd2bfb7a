package app.crawl;

/** The server log (see Log). */
public class Logger extends Log {
}
