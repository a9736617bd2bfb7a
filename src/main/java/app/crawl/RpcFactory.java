package app.crawl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.jabsorb.client.Client;
import org.jabsorb.client.ClientError;
import org.jabsorb.client.Session;
import org.json.JSONObject;

/**
 * Makes jabsorb client proxies of remote services. The remote object is called by the simple name
 * of its interface, and every call carries the given headers. A lenient proxy answers false (or
 * null) when the service cannot be reached; any other failure is an RpcException. The member
 * server's client keeps the session cookie that server sets.
 */
public final class RpcFactory {
    private RpcFactory() {
    }

    public static <T> T newProxy(Class<T> type, String url, boolean lenient, Map<String, String> headers) throws MalformedURLException {
        return newProxy(type, url, lenient, headers, Proxy.NO_PROXY, false);
    }

    static <T> T newProxy(Class<T> type, String url, boolean lenient, Map<String, String> headers, Proxy proxy,
            boolean keepCookie) throws MalformedURLException {
        Object remote = new Client(new HeaderSession(new URL(url), proxy, headers, keepCookie)).openProxy(type.getSimpleName(), type);
        return type.cast(java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            try {
                return method.invoke(remote, args);
            } catch (InvocationTargetException e) {
                if (lenient && unreachable(e.getCause())) {
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
                throw new RpcException(e.getCause());
            }
        }));
    }

    private static boolean unreachable(Throwable e) {
        for (Throwable cause = e; cause != null; cause = cause.getCause()) {
            if (cause instanceof IOException) {
                return true;
            }
        }
        return false;
    }

    /** POSTs each call with the headers. */
    private static final class HeaderSession implements Session {
        private final URL url;
        private final Proxy proxy;
        private final Map<String, String> headers;
        private final boolean keepCookie;

        HeaderSession(URL url, Proxy proxy, Map<String, String> headers, boolean keepCookie) {
            this.url = url;
            this.proxy = proxy;
            this.headers = headers;
            this.keepCookie = keepCookie;
        }

        @Override
        public JSONObject sendAndReceive(JSONObject message) {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(message.toString().getBytes(StandardCharsets.UTF_8));
                }
                String cookie = connection.getHeaderField("Set-Cookie");
                if (keepCookie && cookie != null) {
                    SessionManager.getInstance().setCookie(cookie.split(";")[0]);
                }
                try (InputStream in = connection.getInputStream()) {
                    return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                throw new ClientError(e);
            }
        }

        @Override
        public void close() {
        }
    }
}
