package app.crawl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.jdo.PersistenceManager;

/**
 * The base of the exporters: each queries the records it writes.
 */
public abstract class ExporterBase implements Serializable {
    private static final long serialVersionUID = 1L;

    protected abstract List<?> queryRecords(ExportQuery query, PersistenceManager pm, Long[] ids, Map<String, Integer> resultMap);
}
