package app.crawl;

import app.crawl.stub.MemberServerStub;
import app.crawl.stub.StubServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

/** The server as its start builds it, on an in-memory database, with the member server stand-in. */
final class Fixture {
    static Path dir;
    static SpiderContext context;

    static synchronized SpiderContext context() throws Exception {
        if (context == null) {
            dir = Files.createTempDirectory("crawl");
            int member = freePort();
            StubServer.serve(member, "/member/_ah/remote/API001", SpiderRemoteApi.class, new MemberServerStub());
            System.setProperty("member.server.url", "http://localhost:" + member + "/");
            System.setProperty("server.url", "http://localhost:" + freePort());
            System.setProperty("db.url", "jdbc:h2:mem:crawl;DB_CLOSE_DELAY=-1");
            System.setProperty("log.dir", dir.resolve("logs").toString());
            System.setProperty("file.store.dir", dir.toString());
            System.setProperty("rpc.auth", "test-key");
            context = new SpiderContext(new Settings());
            CrawlServer.start(context);
        }
        return context;
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
