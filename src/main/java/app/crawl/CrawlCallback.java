package app.crawl;

import java.util.Map;

/**
 * Receives the result of one crawled page from a spider.
 */
public interface CrawlCallback {
    String handleCrawlResult(Map<String, String> crawlResult, String suffix, boolean isTest);
}
