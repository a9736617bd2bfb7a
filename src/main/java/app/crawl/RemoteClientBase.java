package app.crawl;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.util.Map;

/**
 * A client of a remote API at the server's URL followed by the API path.
 */
public abstract class RemoteClientBase<T> {
    private final Proxy proxy;
    private final String url;
    private final Class<T> type;

    protected RemoteClientBase(Proxy proxy, String server, Class<T> type, String apiPath) {
        this.proxy = proxy;
        this.url = server + apiPath;
        this.type = type;
    }

    /** A proxy of the API whose calls carry these headers. */
    protected T withHeaders(Map<String, String> headers) {
        try {
            return RpcFactory.newProxy(type, url, false, headers, proxy, true);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }
}
