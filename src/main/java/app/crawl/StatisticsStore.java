package app.crawl;

import com.soso.crawler.model.Crawler_StatisticTable;

import java.util.Date;
import java.util.List;

/**
 * Crawl statistics: counters per day and site, totals, and stored day, month and year rows.
 */
public interface StatisticsStore {
    void recordDaily(int number, String type, Long siteId);

    void recordTotal(int number, String type, Long siteId);

    void recordPeriods(String type, Date date, Long siteId, Integer count);

    boolean exists(String type, String date, Long siteId);

    List<Crawler_StatisticTable> findStatistics(Long siteId, String type, String period, Integer startrecord, Integer maxresult);

    int getCount(String type, String date);
}
