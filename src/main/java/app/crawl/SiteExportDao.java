package app.crawl;

import com.soso.crawler.model.Crawler_SiteTable;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Exports sites by id, and imports them as new sites, mapping their old ids to the new.
 */
public final class SiteExportDao extends BaseTableTransfer {
    public static final String siteClassName = Crawler_SiteTable.class.getName();

    @Override
    public String getEntityClassName() {
        return siteClassName;
    }

    @Override
    public String buildSelectQuery(Long key) {
        return "select from " + siteClassName + (key == null ? "" : " where id==" + key);
    }

    @Override
    public String buildBatchQuery(Long[] keys) {
        return "select from " + siteClassName + " where :p.contains(id)";
    }

    @Override
    public void exportRecords(ExportWriter output, Long[] keys, Map<String, Integer> counts, boolean root) throws IOException {
        writeByKeys(output, keys, counts);
    }

    @Override
    public void importRecords(String importJson, Long key, Map<String, Map<Long, Long>> oldKeyNewKeyMap) throws DataTransferException {
        List<Crawler_SiteTable> sites = parseList(importJson);
        if (sites == null) {
            return;
        }
        for (Crawler_SiteTable site : sites) {
            Long oldKey = site.getId();
            site.setId(null);
            Persistence.getQueryManager().insert(site);
            putNewKey(oldKeyNewKeyMap, siteClassName, oldKey, site.getId());
        }
        commit();
    }
}
