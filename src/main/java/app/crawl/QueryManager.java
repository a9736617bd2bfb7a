package app.crawl;

import java.util.List;

/**
 * Queries and the writes of an import; see CrawlerDao.
 */
public interface QueryManager extends UpdateManager {
    <T> List<T> queryWithParam(String query, Object... params);

    void insert(Object record);
}
