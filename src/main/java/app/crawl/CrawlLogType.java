package app.crawl;

/**
 * Counters of a crawl run: URLs that failed, URLs done.
 */
public enum CrawlLogType {
    ERRS,
    DONE
}
