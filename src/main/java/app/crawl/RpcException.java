package app.crawl;

/** A remote call that failed. */
public class RpcException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RpcException(Throwable cause) {
        super(cause);
    }
}
