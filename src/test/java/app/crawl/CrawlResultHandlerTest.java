package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soso.crawler.model.Crawler_CrawlDataTable;
import com.soso.crawler.model.Crawler_CrawlUrlTable;
import com.soso.crawler.model.Crawler_SiteTable;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class CrawlResultHandlerTest {
    private final CrawlerServices services;
    private final CrawlerDao dao;
    private final CrawlResultHandler handler;

    CrawlResultHandlerTest() throws Exception {
        SpiderContext context = Fixture.context();
        services = context.getServices();
        dao = context.getDao();
        handler = new CrawlResultHandler(services);
    }

    private Crawler_SiteTable site(String queue, UrlCheckRule rule) {
        Crawler_SiteTable site = new Crawler_SiteTable();
        site.setName(queue);
        site.setQueueName(queue);
        site.setUrlCheckId(rule == null ? null : dao.save(rule).getId());
        return dao.save(site);
    }

    private Long url(Crawler_SiteTable site) {
        Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
        url.setSiteId(site.getId());
        url.setFetchTimes(1);
        return dao.save(url).getId();
    }

    private static Map<String, String> result(Long siteId, Long urlId, Integer status, String... more) {
        Map<String, String> result = new HashMap<String, String>();
        String[] values = {"siteId", "" + siteId, "originalUrlId", "" + urlId, "status", "" + status, "rulesVerId", "1",
            "crawlUrl", "http://s/1", "originalUrl", "http://s/1", "countRows", "1", "fetchTimes", "1", "exceptionTimes", "0",
            "crawlDataLogId", "" + urlId, "log", "crawled"};
        for (String[] pairs : new String[][] {values, more}) {
            for (int i = 0; i < pairs.length; i += 2) {
                result.put(pairs[i], pairs[i + 1]);
            }
        }
        return result;
    }

    private List<Crawler_CrawlDataTable> rows(Long urlId) {
        return dao.queryWithParam("select from " + Crawler_CrawlDataTable.class.getName() + " where urlId == :u", urlId);
    }

    private String log(Crawler_SiteTable site) throws Exception {
        return Files.readString(Fixture.dir.resolve("logs").resolve(site.getId() + ".log"));
    }

    @Test
    void savesSuccessAndQueuesTheNextPage() throws Exception {
        Crawler_SiteTable site = site("next", null);
        Long id = url(site);
        assertEquals("success", handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.SUCCESS, "crawlData", "[[]]",
                "nextLink", "http://s/2"), null, false));
        assertEquals(CrawlStatus.SUCCESS, services.getCrawlUrlDao().findById(id).getStatus());
        assertEquals("[[]]", rows(id).get(0).getData());
        assertEquals(1, services.getStatService().get(CrawlLogType.DONE.name(), "" + id));
        CrawlTask next = services.getDispatcher().getUrlQueue().poll("next");
        assertEquals("http://s/2", next.getUrl());
        assertEquals(2, next.getPageTimes());
        assertEquals("crawled\n" + Messages.get("callback.fetch.nextPage") + "\nhttp://s/2\n", log(site));
    }

    @Test
    void handlesRepeatFailureRetryErrorRuleAndBadInput() throws Exception {
        Crawler_SiteTable site = site("branches", null);
        Long id = url(site);
        Map<String, String> data = result(site.getId(), id, CrawlStatus.SUCCESS, "crawlData", "[[]]", "logEnd", "end");
        assertEquals("success", handler.handleCrawlResult(data, "s", false));
        assertEquals("NotAllowRepeatData", handler.handleCrawlResult(data, "s", false));
        assertNull(services.getDispatcher().getUrlQueue().poll("branches"));
        assertTrue(Files.readString(Fixture.dir.resolve("logs").resolve(site.getId() + "_s.log"))
                .endsWith("end\ncrawled\n" + Messages.get("callback.data.repeat") + "\nend\n"));

        handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.FAILED, "isShareUrl", "true"), null, false);
        assertEquals(CrawlStatus.SUCCESS, services.getCrawlUrlDao().findById(id).getStatus());
        handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.FAILED), null, false);
        assertEquals(CrawlStatus.FAILED, services.getCrawlUrlDao().findById(id).getStatus());
        assertEquals(2, services.getStatService().get(CrawlLogType.ERRS.name(), "" + id));

        handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.RETRY), null, false);
        assertEquals(1, services.getDispatcher().getUrlQueue().poll("branches").getExceptionTimes());
        assertEquals(CrawlStatus.RETRY, services.getCrawlUrlDao().findById(id).getStatus());
        handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.EXCEPTION, "exceptionTimes", "3"), null, false);
        assertNull(services.getDispatcher().getUrlQueue().poll("branches"));

        UrlCheckRule rule = new UrlCheckRule();
        rule.setErrorThreshold(0);
        rule.setNotify(true);
        rule.setReset(true);
        rule.setResetStatus(-44);
        Crawler_SiteTable checked = site("checked", rule);
        Long bad = url(checked);
        String[] error = {"isError", "true", "errorLog", "timeout", "crawlData", "[[{\"name\":\"title\",\"value\":\"t\"}]]"};
        assertEquals("success", handler.handleCrawlResult(result(checked.getId(), bad, CrawlStatus.SUCCESS, error), null, false));
        assertEquals("success", handler.handleCrawlResult(result(checked.getId(), bad, CrawlStatus.SUCCESS, error), null, false));
        Crawler_CrawlUrlTable reset = services.getCrawlUrlDao().findById(bad);
        assertEquals(-44, reset.getStatus());
        assertTrue(reset.getIsInvalid());
        assertEquals(2, reset.getErrorTimes());
        assertEquals(2, rows(bad).size());
        assertEquals(2, rows(null).stream().filter(r -> "http://s/1".equals(r.getUrl())).count());
        assertTrue(Files.readString(Fixture.dir.resolve("logs").resolve("crawl.log")).contains("Check notice: http://s/1"));

        rule.setId(null);
        rule.setReset(false);
        rule.setTriggerException(true);
        rule.setSave(true);
        Crawler_SiteTable saving = site("saving", rule);
        Long failing = url(saving);
        handler.handleCrawlResult(result(saving.getId(), failing, CrawlStatus.SUCCESS, "isError", "true", "exceptionTimes", "3"), null, false);
        assertEquals("ERROR_REPORT", rows(failing).get(0).getDataType());

        assertEquals("success", handler.handleCrawlResult(result(-5L, id, CrawlStatus.SUCCESS), null, true));
        assertEquals(Messages.get("site.not.found") + "\nend\n", Files.readString(Fixture.dir.resolve("logs").resolve("-5.log")));
        services.getCrawlLock().acquire(id);
        handler.handleCrawlResult(result(site.getId(), id, CrawlStatus.FAILED), null, true);
        assertTrue(services.getCrawlLock().acquire(id));
        assertThrows(CrawlException.class, () -> handler.handleCrawlResult(null, null, false));
    }
}
