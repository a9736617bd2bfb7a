package app.crawl;

import java.io.OutputStream;

/**
 * The export zip as the exporters see it: the same output as ExportWriter.
 */
public class ExportArchive extends ExportWriter {
    public ExportArchive(OutputStream out) {
        super(out);
    }
}
