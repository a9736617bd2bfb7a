package app.crawl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soso.crawler.model.Crawler_CrawlDataExportTable;
import com.soso.crawler.model.Crawler_PluginConfigTable;
import com.soso.crawler.model.Crawler_SiteTable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;

class RestoreTest {
    private final SpiderContext context = Fixture.context();
    private final CrawlerDao dao = context.getDao();

    RestoreTest() throws Exception {
    }

    private Long site(String name) {
        Crawler_SiteTable site = new Crawler_SiteTable();
        site.setName(name);
        return dao.save(site).getId();
    }

    private Crawler_CrawlDataExportTable export(Long siteId, String name) {
        Crawler_CrawlDataExportTable export = new Crawler_CrawlDataExportTable();
        export.setSiteId(siteId);
        export.setName(name);
        export.setType(1);
        export.setRulesVerId(7L);
        return dao.save(export);
    }

    private Crawler_PluginConfigTable plugin(String name) {
        Crawler_PluginConfigTable plugin = new Crawler_PluginConfigTable();
        plugin.setName(name);
        plugin.setPluginUrl("http://plugins/" + name);
        return dao.save(plugin);
    }

    private <T> List<T> find(Class<T> type, String name) {
        return dao.queryWithParam("select from " + type.getName() + " where name == :n", name);
    }

    private void restore(String file, ByteArrayOutputStream zip) throws Exception {
        Files.write(Fixture.dir.resolve(file), zip.toByteArray());
        new RestoreTaskHandler(context.getServices()).restoreTask(ImportTask.builder().fileName(file).build());
    }

    @Test
    void exportsThenRestores() throws Exception {
        Long[] sites = {site("rt-a"), site("rt-b")};
        export(sites[0], "rt-export-a");
        export(sites[1], "rt-export-b");
        plugin("rt-kept");
        Crawler_PluginConfigTable gone = plugin("rt-new");
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ExportArchive archive = new ExportArchive(zip);
        Map<String, Integer> counts = new HashMap<String, Integer>();
        new SiteExportDao().exportRecords(archive, sites, counts, true);
        new CrawlDataExportDao().exportRecords(archive, sites, counts, true);
        new PluginConfigDao().exportRecords(archive, null, counts, false);
        counts.put(ImexReadmeExporter.README_NAME, 1);
        new ImexReadmeExporter().writeExport(archive, sites, counts, false);
        assertEquals(2, counts.get(SiteExportDao.siteClassName));
        assertEquals(2, counts.get(CrawlDataExportDao.exportClassName));
        assertNull(counts.get(ImexReadmeExporter.README_NAME));
        assertTrue(!zip.toString(StandardCharsets.ISO_8859_1).contains("http://plugins/"));

        dao.deleteWhere("id == :id", PluginConfigDao.pluginConfigClassName, DeleteScope.CS.name(), new Object[] {gone.getId()}, 0);
        restore("export.zip", zip);
        assertEquals(2, find(Crawler_SiteTable.class, "rt-a").size());
        Crawler_CrawlDataExportTable restored = find(Crawler_CrawlDataExportTable.class, "rt-export-b").get(1);
        assertEquals(find(Crawler_SiteTable.class, "rt-b").get(1).getId(), restored.getSiteId());
        Crawler_PluginConfigTable kept = find(Crawler_PluginConfigTable.class, "rt-kept").get(0);
        assertNotNull(kept.getUpdateDate());
        assertEquals("http://plugins/rt-kept", kept.getPluginUrl());
        assertNull(find(Crawler_PluginConfigTable.class, "rt-new").get(0).getPluginUrl());
    }

    @Test
    void updatesMatchedExportSkipsOrphanAndResumesAfterBrokenEntry() throws Exception {
        Long site = site("up-site");
        Crawler_CrawlDataExportTable stored = export(site, "up-export");
        Map<String, Map<Long, Long>> keys = new HashMap<String, Map<Long, Long>>();
        keys.put(SiteExportDao.siteClassName, Map.of(100L, site));
        keys.put(RulesVersionExportDao.rulesVersionClassName, Map.of(7L, 70L));
        String json = "[{\"id\":5,\"siteId\":100,\"name\":\"up-export\",\"type\":1,\"rulesVerId\":7},"
                + "{\"id\":6,\"siteId\":200,\"name\":\"up-orphan\",\"type\":1}]";
        new CrawlDataExportDao().importRecords(json, null, keys);
        Crawler_CrawlDataExportTable updated = find(Crawler_CrawlDataExportTable.class, "up-export").get(0);
        assertEquals(stored.getId(), updated.getId());
        assertEquals(70L, updated.getRulesVerId());
        assertTrue(find(Crawler_CrawlDataExportTable.class, "up-orphan").isEmpty());
        assertThrows(DataTransferException.class, () -> new PluginConfigDao().importRecords("{broken", null, keys));

        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ExportArchive archive = new ExportArchive(zip);
        String[][] entries = {{SiteExportDao.siteClassName, "[{\"id\":1,\"name\":\"resume-site\"}]"},
            {CrawlDataExportDao.exportClassName, "{broken"}, {PluginConfigDao.pluginConfigClassName, "[{\"name\":\"resume-plugin\"}]"}};
        for (String[] entry : entries) {
            archive.putEntry(new ZipEntry(entry[0]));
            archive.write(entry[1].getBytes(StandardCharsets.UTF_8));
        }
        archive.finish();
        restore("broken.zip", zip);
        for (int i = 0; i < 50 && find(Crawler_PluginConfigTable.class, "resume-plugin").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, find(Crawler_PluginConfigTable.class, "resume-plugin").size());
        assertEquals(1, find(Crawler_SiteTable.class, "resume-site").size());

        System.setProperty("export.disabled", "true");
        try {
            assertThrows(ExportException.class, () -> new ImexReadmeExporter().checkAvailable());
        } finally {
            System.clearProperty("export.disabled");
        }
    }
}
