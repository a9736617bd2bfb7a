package app.crawl;

/** A crawl result that cannot be handled. */
public class CrawlException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CrawlException(String message) {
        super(message);
    }
}
