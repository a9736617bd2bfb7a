package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.crawl.stub.SpiderNodeStub;
import app.crawl.stub.StubServer;

import org.junit.jupiter.api.Test;

class SpiderServiceTest {
    private static String startSpider(SpiderNodeStub node) throws Exception {
        int port = Fixture.freePort();
        StubServer.serve(port, "/_ah/remote/API202", SpiderRpcApi.class, node);
        return "http://localhost:" + port;
    }

    @Test
    void managesThePoolAndSharesAtTheMemberServer() throws Exception {
        SpiderContext context = Fixture.context();
        SpiderService spider = new SpiderService(context);
        SpiderNodeStub node = new SpiderNodeStub("1.0", "shop", "node-key");
        String url = startSpider(node);
        String self = context.getServerUrl() + "/crawl";

        Long id = spider.create(1L, url, "passed", 1, "auth");
        assertEquals(self + "/", node.getServerUrl());
        assertEquals(1, spider.count(1L, url + "/"));
        String page = spider.query(1L, url + "/", 0, 10);
        assertTrue(page.contains("\"key\":\"node-key\"") && page.contains("\"ver\":\"1.0\"") && page.contains("\"alive\":true"), page);
        assertEquals("alive; server " + self + "/ with key test-key", spider.getSpiderStatusBo(url + "/", "auth"));
        assertTrue(spider.update(1L, id, url, "passed", 2, "auth2"));
        assertTrue(spider.query(1L).contains("\"key\":\"passed\",\"type\":2,\"rpcAuth\":\"auth2\""));
        assertFalse(spider.update(1L, -1L, url, "passed", 2, "auth2"));

        Long unreachable = spider.create(1L, "http://localhost:" + Fixture.freePort(), "k", 1, "a");
        assertEquals(2, spider.count(1L));
        assertTrue(spider.query(1L, null, 1, 10).contains("\"alive\":false"));
        assertTrue(spider.remove(1L, unreachable));
        assertTrue(spider.remove(1L, id));
        assertEquals(self, node.getServerUrl());
        assertNull(spider.query(1L, null, 0, 10));
        assertEquals("[]", spider.query(1L));

        assertTrue(spider.shareSpider(1L));
        SpiderRemoteApi member = context.getRemoteServices().getSpiderRemote();
        assertTrue(member.checkMemberRights(null, self + "/", "test-key"));
        assertEquals("shared", member.queryStatus(self + "/"));
        assertEquals("1", member.queryVersion(self + "/"));
        assertTrue(SessionManager.getInstance().getCookie().contains((String) member.getSpiderInfo().get("session")));
        assertTrue(spider.removeShareSpider(1L));
        assertFalse(member.deleteSpider(self + "/"));

        CrawlBotOperations bots = context.getServices().getCrawlBot();
        bots.addShareSpider(new CrawlBotInfo(null, url + "/", "k", 1, "auth"));
        bots.removeAllShares();
        bots.createSpiderBot(new CrawlBotInfo(null, "http://localhost:1/", "k", 1, "auth"));
        assertEquals(1, spider.count(1L));
        assertTrue(spider.statistic(1L));
        assertEquals(0, spider.count(1L));
    }

    @Test
    void refusesInvalidUrlFullPoolAndDuplicateLiveSpider() throws Exception {
        SpiderService spider = new SpiderService(Fixture.context());
        String url = startSpider(new SpiderNodeStub("2.0", "news", "k2"));
        assertEquals(Messages.get("invalid.url"), assertThrows(ServiceException.class, () -> spider.create(1L, "", "k", 1, "a")).getMessage());
        assertThrows(ServiceException.class, () -> spider.create(1L, "ftp:/x", "k", 1, "a"));
        spider.create(1L, url, "k", 1, "a");
        assertEquals("Spider pool already exist.", assertThrows(ServiceException.class, () -> spider.create(1L, url, "k", 1, "a")).getMessage());
        System.setProperty("spider.maxNum", "1");
        try {
            assertEquals(Messages.get("permissions.spider.max.num", 1),
                    assertThrows(PermissionException.class, () -> spider.create(1L, "http://localhost:2/", "k", 1, "a")).getMessage());
        } finally {
            System.clearProperty("spider.maxNum");
            spider.statistic(1L);
        }
    }
}
