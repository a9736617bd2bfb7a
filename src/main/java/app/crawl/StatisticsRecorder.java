/*
 * Records crawl statistics in two places: running counters in the CounterStore, and persistent
 * Crawler_StatisticTable rows keyed by site id, type and date string at day, month and year
 * granularity. Each JDO method opens a PersistenceSession on the DAO's database, runs its query
 * and closes the session in a finally block. getCount reads the count cache first and falls back
 * to the counter store.
 */
package app.crawl;

import com.soso.crawler.model.Crawler_StatisticTable;

import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;

public class StatisticsRecorder implements StatisticsStore {
    private AppContext context;

    public StatisticsRecorder(AppContext context) {
        this.context = context;
    }

    @Override
    public void recordDaily(int number, String type, Long siteId) {
        // Today is formatted in the configured time zone; the same number is added under
        // date_siteId and under the bare date, so the second key totals all sites. A null siteId
        // gives a key ending in "_null".
        String date = DateUtil.format(new Date(), "yyyy-MM-dd", context.getSettings().getTimeZone());
        CounterStore counterStore = context.getCounterStore();
        counterStore.add(number, type, date + "_" + siteId);
        counterStore.add(number, type, date);
    }

    @Override
    public void recordTotal(int number, String type, Long siteId) {
        if (siteId == null) {
            return;//siteId==null，直接退出
        }
        // The total counter is keyed by the site id string alone, with no date.
        String key = String.valueOf(siteId);
        CounterStore counterStore = context.getCounterStore();
        counterStore.add(number, type, key);
    }

    /**
     * Upserts three rows per call, for the "yyyy-MM-dd", "yyyy-MM" and "yyyy" strings of the date,
     * adding count to each. Rows are matched on siteId, type and date string only; the period name
     * is written only when a row is created.
     */
    @Override
    public void recordPeriods(String type, Date date, Long siteId, Integer count) {
        //更新日期y-m-d
        upsertStatistic(type, DateUtil.format(date, "yyyy-MM-dd", context.getSettings().getTimeZone()), siteId, count, Period.D.name());
        //更新月m
        upsertStatistic(type, DateUtil.format(date, "yyyy-MM", context.getSettings().getTimeZone()), siteId, count, Period.M.name());
        //更新年y
        upsertStatistic(type, DateUtil.format(date, "yyyy", context.getSettings().getTimeZone()), siteId, count, Period.Y.name());
        
    }

    @Override
    public boolean exists(String type, String date, Long siteId) {
        // siteId is concatenated into the query text, so null becomes "siteId==null", while type
        // and date are bound parameters; setUnique makes execute return a single Number.
        String jdoql = "select count(this) from " + Crawler_StatisticTable.class.getName() +
                " where siteId==" + siteId + "  & type==:type & date==:date";
        CrawlerDao crawlerDao = context.getDao();
        PersistenceSession ps = PersistenceFactory.getInstance().getSession(crawlerDao.getDbName());
        try {
            Query query = ps.getManager().newQuery(jdoql);
            query.setUnique(true);
            Number total = (Number) query.execute(type, date);
            // A null result and a zero count both mean no row.
            if (total != null && total.longValue() > 0) {
                return true;
            }
        } finally {
            ps.close();
        }
        return false;
    }

    /**
     * 查询给定类型的统计数据
     *
     * @param siteId 站点id，为空时按-1查询
     * @param type   统计类型
     */
    @Override
    public List<Crawler_StatisticTable> findStatistics(Long siteId, String type, String period, Integer startrecord, Integer maxresult) {
        if (siteId == null) {
            // A null siteId is replaced with -1 before it is built into the query.
            siteId = -1L;
        }
        CrawlerDao crawlerDao = context.getDao();
        String jdoql = "select id from " + Crawler_StatisticTable.class.getName() + " where siteId==" + siteId +
                " & type==:type & period==:period order by createDate desc";

        List<Crawler_StatisticTable> statisticsList = null;

        //获取连接
        PersistenceSession ps = PersistenceFactory.getInstance().getSession(crawlerDao.getDbName());
        PersistenceManager pm = ps.getManager();
        try {
            Query idQuery = pm.newQuery(jdoql);
            // setRange is start-inclusive and end-exclusive, so startrecord 20 with maxresult 10
            // fetches ids at positions 20 to 29 in createDate-descending order; a null argument
            // fails on unboxing.
            idQuery.setRange(startrecord, startrecord + maxresult);
            List<Long> idList = (List<Long>) idQuery.execute(type, period);
            if (idList == null || idList.isEmpty()) {
                // When no ids match, the result is null, not an empty list.
                return null;
            }
            // A second query loads the full rows for the paged ids and sorts them by createDate
            // again, because the contains filter does not keep the id order.
            statisticsList = crawlerDao.queryWithIds(pm, "select from " + Crawler_StatisticTable.class.getName() + " where :p.contains(id) order by createDate desc", idList);
            if (statisticsList != null && !statisticsList.isEmpty()) {
                // The rows are detached so callers can keep using them after the session closes in
                // finally.
                statisticsList = (List<Crawler_StatisticTable>) pm.detachCopyAll(statisticsList);
            }
        } finally {
            ps.close();
        }
        return statisticsList;
    }

    private void upsertStatistic(String type, String date, Long siteId, Integer count, String period) {
        CrawlerDao crawlerDao = context.getDao();

        String jdoql = "select from " + Crawler_StatisticTable.class.getName() + " where siteId==" + siteId + " & type==:type & date==:date";
        //获取连接
        PersistenceSession ps = PersistenceFactory.getInstance().getSession(crawlerDao.getDbName());
        PersistenceManager pm = ps.getManager();
        try {
            Query query = pm.newQuery(jdoql);
            // Only the first matching row is read; any further duplicates are left as they are.
            query.setRange(0, 1);
            List<Crawler_StatisticTable> list = (List<Crawler_StatisticTable>) query.execute(type, date);
            if (list != null && !list.isEmpty()) {
                Crawler_StatisticTable statistic = list.get(0);
                // The increment is applied to the instance loaded through this manager, and no
                // save call follows before the session closes on the way out.
                statistic.setCount(statistic.getCount() + count);
                return;
            }
        } finally {
            ps.close();
        }
        //不存在时在连接关闭后新建并保存
        Crawler_StatisticTable statistic = new Crawler_StatisticTable();
        // createDate is the key findStatistics sorts on.
        statistic.setCreateDate(new Date());
        statistic.setDate(date);
        statistic.setPeriod(period);
        statistic.setType(type);
        statistic.setCount(count);
        statistic.setSiteId(siteId);
        crawlerDao.save(statistic);
    }

    @Override
    public int getCount(String type, String date) {
        CounterStore counterStore = context.getCounterStore();
        int count = 0;
        // A cache hit for the type and date pair wins; otherwise the counter store value is
        // returned and not cached.
        if (context.getCacheHolder().getCountCache().contains(type, date)) {
            count = context.getCacheHolder().getCountCache().get(type, date);
        } else {
            count = counterStore.get(type, date);
        }
        return count;
    }
}
