package app.crawl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Hands each entry of an export zip to the transfer of its table; entries of no table (the readme)
 * are skipped.
 */
public class ZipImporter {
    private final Map<String, TableTransfer> transfers = new HashMap<String, TableTransfer>();

    public ZipImporter() {
        for (TableTransfer transfer : new TableTransfer[] {new SiteExportDao(), new CrawlDataExportDao(), new PluginConfigDao()}) {
            transfers.put(transfer.getEntityClassName(), transfer);
        }
    }

    /**
     * Imports the entries from the context's entry offset on. An entry counts as reached once its
     * import starts, so a resumed import goes on after an entry that failed.
     */
    public void importEntries(ZipInputStream zip, ImportContext context) throws IOException, DataTransferException {
        int index = 0;
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry(), index++) {
            TableTransfer transfer = transfers.get(entry.getName());
            if (index < context.getEntryOffset() || transfer == null) {
                continue;
            }
            context.setEntryPosition(index + 1);
            transfer.importRecords(new String(zip.readAllBytes(), StandardCharsets.UTF_8), null, context.getCurrentKeyMapping());
        }
    }
}
