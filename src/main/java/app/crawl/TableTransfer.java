package app.crawl;

import java.io.IOException;
import java.util.Map;

/**
 * Exports the rows of one table into an export zip, and imports them back.
 */
public interface TableTransfer {
    String getEntityClassName();

    String buildSelectQuery(Long key);

    String buildBatchQuery(Long[] keys);

    void exportRecords(ExportWriter output, Long[] keys, Map<String, Integer> counts, boolean root) throws IOException, DataTransferException;

    void importRecords(String importJson, Long key, Map<String, Map<Long, Long>> oldKeyNewKeyMap) throws DataTransferException;
}
