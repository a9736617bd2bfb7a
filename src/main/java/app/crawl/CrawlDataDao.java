package app.crawl;

import com.soso.crawler.model.Crawler_CrawlDataTable;
import com.soso.crawler.model.Crawler_CrawlUrlTable;
import com.soso.crawler.model.Crawler_SiteTable;

import java.util.Date;

/**
 * The saved crawl data and report rows.
 */
public class CrawlDataDao {
    private static final String DATA = "DATA";

    private final CrawlerDao dao;

    public CrawlDataDao(CrawlerDao dao) {
        this.dao = dao;
    }

    public void saveRecord(Long urlId, Long rulesVerId, String url, String dataType, Long siteId, Integer status, Date createDate,
            Long crawlDataLogId, String data, Integer fetchTimes, Integer pageTimes) {
        Crawler_CrawlDataTable record = new Crawler_CrawlDataTable();
        record.setUrlId(urlId);
        record.setRulesVerId(rulesVerId);
        record.setUrl(url);
        record.setDataType(dataType);
        record.setSiteId(siteId);
        record.setStatus(status);
        record.setCreateDate(createDate);
        record.setCrawlDataLogId(crawlDataLogId);
        record.setData(data);
        record.setDigest(LogDigest.compute(data));
        record.setFetchTimes(fetchTimes);
        record.setPageTimes(pageTimes);
        dao.save(record);
    }

    /**
     * Saves the crawled data of the URL; true, saving nothing, when the same data was saved for it
     * before.
     */
    public boolean saveData(Crawler_SiteTable site, Crawler_CrawlUrlTable urlRecord, Long urlId, String originalUrl, String crawlUrl,
            String crawlData, Integer status, Integer pageTimes, Long rulesVerId, String suffix, Long crawlDataLogId,
            boolean isFirstReturn, int countRows, int fetchTimes) {
        String query = "select from " + Crawler_CrawlDataTable.class.getName()
                + " where urlId == :urlId & dataType == :dataType & digest == :digest";
        if (!dao.queryWithParam(query, urlId, DATA, LogDigest.compute(crawlData)).isEmpty()) {
            return true;
        }
        saveRecord(urlId, rulesVerId, crawlUrl, DATA, site.getId(), status, new Date(), crawlDataLogId, crawlData, fetchTimes, pageTimes);
        return false;
    }
}
