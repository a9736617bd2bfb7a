package app.crawl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Appends lines to a site's crawl log, "<log dir>/<site id>.log"; the suffix writer keeps
 * "<site id>_<suffix>.log" for a call with a suffix. Lines of no site go to "crawl.log".
 */
public class CrawlLogWriter {
    private final Path dir;
    private final boolean suffixed;

    public CrawlLogWriter(String dir, boolean suffixed) {
        this.dir = Paths.get(dir);
        this.suffixed = suffixed;
    }

    public synchronized void write(Long siteId, String suffix, String line) {
        String name = (siteId == null ? "crawl" : siteId.toString()) + (suffixed && suffix != null ? "_" + suffix : "") + ".log";
        try {
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            ErrorLog.log(e);
        }
    }
}
