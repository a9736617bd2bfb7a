package app.crawl;

/** Export is not available. */
public class ExportException extends Exception {
    private static final long serialVersionUID = 1L;
}
