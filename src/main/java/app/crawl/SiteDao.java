package app.crawl;

import com.soso.crawler.model.Crawler_SiteTable;

/**
 * The stored sites.
 */
public class SiteDao {
    private final CrawlerDao dao;

    public SiteDao(CrawlerDao dao) {
        this.dao = dao;
    }

    public Crawler_SiteTable findById(Long id) {
        return dao.findById(Crawler_SiteTable.class, id);
    }
}
