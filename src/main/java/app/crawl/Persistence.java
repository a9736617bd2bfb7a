package app.crawl;

/**
 * Names for the server's one CrawlerDao.
 */
public class Persistence {
    private static CrawlerDao dao;

    public Persistence(CrawlerDao dao) {
        Persistence.dao = dao;
    }

    public static CrawlerDao getQueryManager() {
        return dao;
    }

    public static UpdateManager getUpdateManager() {
        return dao;
    }

    public QueryExecutor getQueryExecutor() {
        return dao;
    }
}
