package app.crawl;

/**
 * Queues a failed crawl task again while it is under the retry limit.
 */
public class RetryService {
    private final CrawlerServices services;
    private final int limit;

    public RetryService(CrawlerServices services, int limit) {
        this.services = services;
        this.limit = limit;
    }

    /** True when the task was queued again with one more exception. */
    public boolean retry(CrawlTask task, Long siteId, String queueName, Integer status, boolean updateStatus) {
        if (updateStatus) {
            services.getCrawlUrlDao().updateStatus(task.getUrlId(), status);
        }
        if (task.getExceptionTimes() >= limit) {
            return false;
        }
        task.setExceptionTimes(task.getExceptionTimes() + 1);
        task.setSiteId(siteId);
        task.setQueueName(queueName);
        services.getDispatcher().getUrlQueue().add(queueName, task);
        return true;
    }
}
