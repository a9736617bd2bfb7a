package app.crawl;

/**
 * Bookkeeping of the crawl queues, and the task queue of the server.
 */
public class QueueService {
    private final CounterStore counters;
    private final TaskQueue taskQueue = new TaskQueue();

    public QueueService(CounterStore counters) {
        this.counters = counters;
    }

    /** Counts one URL of the crawl run done. */
    public void finish(String queueName, Long crawlDataLogId) {
        counters.add(1, CrawlLogType.DONE.name(), String.valueOf(crawlDataLogId));
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }
}
