package app.crawl;

import com.soso.crawler.model.Crawler_CrawlUrlTable;

/**
 * The stored URLs of the sites.
 */
public class CrawlUrlDao {
    private final CrawlerDao dao;

    public CrawlUrlDao(CrawlerDao dao) {
        this.dao = dao;
    }

    public Crawler_CrawlUrlTable findById(Long id) {
        return dao.findById(Crawler_CrawlUrlTable.class, id);
    }

    public void updateStatus(Long id, Integer status) {
        Crawler_CrawlUrlTable url = new Crawler_CrawlUrlTable();
        url.setId(id);
        url.setStatus(status);
        update(url);
    }

    public Crawler_CrawlUrlTable updateStatusAndGet(Long id, Integer status) {
        updateStatus(id, status);
        return findById(id);
    }

    /** Writes the URL's non-null values onto the stored URL. */
    public void update(Crawler_CrawlUrlTable url) {
        dao.update(url);
        dao.commit();
    }
}
