package app.crawl;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Imports an export zip of the file store, from the entry and record offsets on, with the key
 * mapping of the entries imported before.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder(builderClassName = "Builder")
public class ImportTask implements Task {
    private static final long serialVersionUID = 1L;

    private String fileName;
    private int fileCounter;
    private int entryOffset;
    private int recordOffset;
    private Map<String, Map<Long, Long>> keyMapping;
}
