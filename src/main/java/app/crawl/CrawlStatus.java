package app.crawl;

/**
 * The status a spider reports for a crawled URL. The values are small, so the boxed constants are
 * the cached Integer instances.
 */
public final class CrawlStatus {
    public static final Integer SUCCESS = 1;
    public static final Integer FAILED = 2;
    public static final Integer EXCEPTION = 3;
    public static final Integer RETRY = 4;

    private CrawlStatus() {
    }
}
