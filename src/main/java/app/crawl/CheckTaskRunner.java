package app.crawl;

import com.soso.crawler.bean.DataBean;

import java.util.Date;
import java.util.List;

/**
 * The check task of a URL whose errors passed its rule's threshold: stores the report rows for the
 * URL and crawl run and writes the notice to the site's crawl log.
 */
public final class CheckTaskRunner {
    private CheckTaskRunner() {
    }

    public static void run(Long siteId, CheckTaskContext context, CrawlerServices services, Long urlId, String url,
            List<DataBean> rows, NotificationRule rule, String suffix, int fetchTimes, int pageTimes, Long crawlDataLogId) {
        for (DataBean row : rows) {
            services.getCrawlDataDao().saveRecord(urlId, null, url, row.getName(), siteId, 1, new Date(), crawlDataLogId,
                    row.getValue(), fetchTimes, pageTimes);
        }
        context.setSaved(rows.size());
        context.setNotice("Check notice" + (rule == null ? "" : " for " + rule.getName()) + ": " + url);
        services.getLogWriter().write(siteId, suffix, context.getNotice());
    }
}
