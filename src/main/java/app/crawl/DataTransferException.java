package app.crawl;

/** An export entry that cannot be imported. */
public class DataTransferException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataTransferException(Throwable cause) {
        super(cause);
    }
}
