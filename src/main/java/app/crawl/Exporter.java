package app.crawl;

import java.io.IOException;
import java.util.Map;

/**
 * Writes its part of an export archive.
 */
public interface Exporter {
    String getFileName();

    void writeExport(ExportArchive archive, Long[] ids, Map<String, Integer> resultMap, boolean csv) throws IOException;

    void onCacheEvict(String property, Long id, Map<String, Map<Long, Long>> indexMap);

    void checkAvailable() throws ExportException;

    String getSpiderName(Long id);

    String getSpiderNames(Long[] ids);
}
