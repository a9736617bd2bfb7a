package app.crawl;

/**
 * Deletes rows by a filter; see CrawlerDao.
 */
public interface QueryExecutor {
    long deleteWhere(String filter, String className, String scope, Object[] params, int limit);
}
