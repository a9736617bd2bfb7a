package app.crawl.stub;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jabsorb.JSONRPCBridge;
import org.jabsorb.JSONRPCServlet;

/**
 * Stand-in support: serves one object over jabsorb on Jetty at a path, with a bridge of its own,
 * registered under its interface's simple name. Each call opens an HTTP session, so the server
 * sets a session cookie on a client's first call.
 */
public final class StubServer {
    static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();

    private StubServer() {
    }

    public static <T> Server serve(int port, String path, Class<T> api, T object) throws Exception {
        JSONRPCBridge bridge = new JSONRPCBridge();
        bridge.registerObject(api.getSimpleName(), object, api);
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.addServlet(new ServletHolder(new JSONRPCServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected JSONRPCBridge findBridge(HttpServletRequest request) {
                return bridge;
            }

            @Override
            public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                REQUEST.set(request);
                request.getSession(true);
                try {
                    super.service(request, response);
                } finally {
                    REQUEST.remove();
                }
            }
        }), path);
        Server server = new Server(port);
        server.setHandler(handler);
        server.start();
        return server;
    }
}
