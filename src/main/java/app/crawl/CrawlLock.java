package app.crawl;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The crawl runs that are locked, by log id.
 */
public class CrawlLock {
    private final Set<Long> held = ConcurrentHashMap.newKeySet();

    /** False when the run is locked already. */
    public boolean acquire(Long crawlDataLogId) {
        return held.add(crawlDataLogId);
    }

    public void release(Long crawlDataLogId) {
        held.remove(crawlDataLogId);
    }
}
