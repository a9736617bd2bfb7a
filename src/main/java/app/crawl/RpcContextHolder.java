package app.crawl;

import javax.servlet.http.HttpServletRequest;

/**
 * The HTTP request of the JSON-RPC call the current thread serves.
 */
public final class RpcContextHolder {
    private static final ThreadLocal<RpcContextHolder> CURRENT = new ThreadLocal<RpcContextHolder>();

    private final HttpServletRequest request;

    private RpcContextHolder(HttpServletRequest request) {
        this.request = request;
    }

    public static RpcContextHolder current() {
        return CURRENT.get();
    }

    static void set(HttpServletRequest request) {
        CURRENT.set(new RpcContextHolder(request));
    }

    static void clear() {
        CURRENT.remove();
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public String getSessionId() {
        return request.getSession(true).getId();
    }
}
