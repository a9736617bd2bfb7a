package app.crawl;

/** The server log (see Log). */
public class ErrorLog extends Log {
}
