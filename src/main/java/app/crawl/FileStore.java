package app.crawl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The folder of uploaded files.
 */
public class FileStore {
    private final String dir;

    public FileStore(String dir) {
        this.dir = dir;
    }

    public byte[] readFile(String name) throws IOException {
        return Files.readAllBytes(Paths.get(dir, name));
    }
}
