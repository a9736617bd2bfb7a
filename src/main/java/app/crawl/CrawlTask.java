package app.crawl;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One URL to crawl, as it waits on a site's queue.
 */
@Data
@AllArgsConstructor
public class CrawlTask {
    private Long id;
    private Long siteId;
    private Long urlId;
    private String originalUrl;
    private String url;
    private String suffix;
    private Integer pageTimes;
    private boolean isUrlChange;
    private Long crawlDataLogId;
    private int sleepTime;
    private int threadStep;
    private int exceptionTimes;
    private int retryTimes;
    private String queueName;
    private Long rulesVerId;
    private boolean isFirstReturn;
    private String parentUrl;
    private int priority;
    private boolean isShareUrl;
    private Integer delay;
    private int countRows;
    private int fetchTimes;
}
