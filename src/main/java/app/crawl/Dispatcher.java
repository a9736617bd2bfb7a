package app.crawl;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Hands crawl tasks to the sites' queues.
 */
public class Dispatcher {
    private final UrlQueue urlQueue = new UrlQueue();

    public UrlQueue getUrlQueue() {
        return urlQueue;
    }

    /** The crawl queues, by queue name, in memory. */
    public static class UrlQueue {
        private final Map<String, Queue<CrawlTask>> queues = new ConcurrentHashMap<String, Queue<CrawlTask>>();

        /** Queues the page at url, found while crawling originalUrl. */
        public void enqueue(Long siteId, Long urlId, String originalUrl, String url, boolean isUrlChange, boolean isShareUrl,
                String suffix, Integer pageTimes, String queueName, Long crawlDataLogId, int sleepTime, int threadStep,
                int exceptionTimes, Integer delay, int retryTimes, int countRows, int fetchTimes) {
            add(queueName, new CrawlTask(null, siteId, urlId, originalUrl, url, suffix, pageTimes, isUrlChange, crawlDataLogId,
                    sleepTime, threadStep, exceptionTimes, retryTimes, queueName, null, false, originalUrl, 0, isShareUrl, delay,
                    countRows, fetchTimes));
        }

        public void add(String queueName, CrawlTask task) {
            queues.computeIfAbsent(queueName, name -> new ConcurrentLinkedQueue<CrawlTask>()).add(task);
        }

        /** Takes the next task of the queue, or null. */
        public CrawlTask poll(String queueName) {
            Queue<CrawlTask> queue = queues.get(queueName);
            return queue == null ? null : queue.poll();
        }
    }
}
