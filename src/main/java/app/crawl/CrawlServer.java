package app.crawl;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jabsorb.JSONRPCBridge;
import org.jabsorb.JSONRPCServlet;

/**
 * The start: loads the settings, builds the context, opens the database and serves the JSON-RPC
 * objects spider, callback and restore at "<app.path>/JSON-RPC" on the port of server.url.
 */
public final class CrawlServer {
    private CrawlServer() {
    }

    public static void main(String[] args) throws Exception {
        start(new SpiderContext(new Settings())).join();
    }

    public static Server start(SpiderContext context) throws Exception {
        JSONRPCBridge bridge = JSONRPCBridge.getGlobalBridge();
        bridge.registerObject("spider", new SpiderService(context));
        bridge.registerObject("callback", new CrawlResultHandler(context.getServices()));
        RestoreTaskHandler restore = new RestoreTaskHandler(context.getServices());
        bridge.registerObject("restore", restore);
        context.getServices().getQueueService().getTaskQueue().start(restore);

        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath(context.getAppPath());
        handler.addServlet(new ServletHolder(new JSONRPCServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            public void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
                RpcContextHolder.set(request);
                try {
                    super.service(request, response);
                } finally {
                    RpcContextHolder.clear();
                }
            }
        }), "/JSON-RPC");
        Server server = new Server(new URL(context.getServerUrl()).getPort());
        server.setHandler(handler);
        server.start();
        return server;
    }
}
