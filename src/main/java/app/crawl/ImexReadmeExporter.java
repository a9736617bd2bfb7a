package app.crawl;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import javax.jdo.PersistenceManager;

/**
 * Exporter that writes the readme entry into the export archive.
 */
public final class ImexReadmeExporter extends ExporterBase implements Exporter {
    private static final long serialVersionUID = -3539565557162896348L;

    public static final String README_NAME = "readme.txt";
    private static final String readmeText = Messages.get("imex.readme");

    @Override
    public String getFileName() {
        return README_NAME;
    }

    /**
     * Writes only the readme entry and then finishes the archive, so this must be the last
     * exporter to write.
     */
    @Override
    public void writeExport(ExportArchive archive, Long[] ids, Map<String, Integer> resultMap, boolean csv)
            throws IOException {
        // Write readme
        ZipEntry entry = new ZipEntry(README_NAME);
        archive.putEntry(entry);
        archive.write(readmeText.getBytes("UTF-8"));
        archive.closeEntry();

        archive.finish();
        // The readme is removed from the result map so it is not counted as exported data.
        resultMap.remove(README_NAME);
    }

    @Override
    public void onCacheEvict(String property, Long id, Map<String, Map<Long, Long>> indexMap) {
        // ignore
    }

    @Override
    public void checkAvailable() throws ExportException {
        // Refuses export when export support is disabled.
        if (ExportSupport.isDisabled()) {
            throw new ExportException();
        }
    }
    
    /**
     * Carries no spider data, so name lookups and record queries return null.
     */
    @Override
    public String getSpiderName(Long id) {
        return null;
    }
    
    @Override
    public String getSpiderNames(Long[] ids) {
        return null;
    }
    
    @Override
    protected List<?> queryRecords(ExportQuery query, PersistenceManager pm, Long[] ids,
            Map<String, Integer> resultMap) {
        return null;
    }
}
