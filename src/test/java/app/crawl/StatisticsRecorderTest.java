package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soso.crawler.model.Crawler_StatisticTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatisticsRecorderTest {
    private final AppContext context = Fixture.context();
    private final StatisticsRecorder recorder = new StatisticsRecorder(context);

    StatisticsRecorderTest() throws Exception {
    }

    @Test
    void countsAndRecordsPeriodsPerSite() throws Exception {
        String today = DateUtil.format(new Date(), "yyyy-MM-dd", "UTC");
        recorder.recordDaily(2, "pv", 1L);
        recorder.recordDaily(3, "pv", 2L);
        recorder.recordTotal(4, "pv", 2L);
        recorder.recordTotal(4, "pv", null);
        assertEquals(2, context.getCounterStore().get("pv", today + "_1"));
        assertEquals(5, recorder.getCount("pv", today));
        assertEquals(4, recorder.getCount("pv", "2"));
        assertFalse(context.getCounterStore().contains("pv", "null"));

        Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-04");
        recorder.recordPeriods("uv", day, 1L, 2);
        recorder.recordPeriods("uv", day, 1L, 3);
        recorder.recordPeriods("uv", day, 2L, 7);
        assertTrue(recorder.exists("uv", "2026-03", 1L));
        assertFalse(recorder.exists("uv", "2026-03-05", 1L));
        assertEquals(5, recorder.findStatistics(1L, "uv", Period.Y.name(), 0, 10).get(0).getCount());
        assertEquals("2026", recorder.findStatistics(2L, "uv", Period.Y.name(), 0, 10).get(0).getDate());
    }

    @Test
    void pagesNewestFirstAndReadsTheCacheFirst() throws Exception {
        for (String day : new String[] {"2026-01-01", "2026-01-02", "2026-01-03"}) {
            recorder.recordPeriods("page", new SimpleDateFormat("yyyy-MM-dd").parse(day), -1L, 1);
            Thread.sleep(5);
        }
        List<Crawler_StatisticTable> page = recorder.findStatistics(null, "page", Period.D.name(), 1, 1);
        assertEquals("2026-01-02", page.get(0).getDate());
        assertNull(recorder.findStatistics(null, "page", Period.D.name(), 3, 1));
        assertTrue(recorder.exists("page", "2026-01", -1L));

        context.getCounterStore().add(1, "cached", "day");
        context.getCacheHolder().getCountCache().add(9, "cached", "day");
        assertEquals(9, recorder.getCount("cached", "day"));
    }
}
