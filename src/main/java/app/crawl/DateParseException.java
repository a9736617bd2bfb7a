package app.crawl;

/** Text that is not a date of the adapter's pattern. */
public class DateParseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public DateParseException(Throwable cause) {
        super(cause);
    }
}
