package app.crawl;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The export zip that the table transfers write to.
 */
public class ExportWriter extends ZipOutputStream {
    public ExportWriter(OutputStream out) {
        super(out);
    }

    public void putEntry(ZipEntry entry) throws IOException {
        putNextEntry(entry);
    }
}
