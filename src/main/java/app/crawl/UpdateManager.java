package app.crawl;

/**
 * Updates a stored row; see CrawlerDao.
 */
public interface UpdateManager {
    boolean update(Object record);
}
