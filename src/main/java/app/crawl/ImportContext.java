package app.crawl;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * Where an import stands: the entry and record positions reached, and the key mapping so far. An
 * import starts at the offsets it is given.
 */
@Data
public class ImportContext {
    private int entryPosition;
    private int recordPosition;
    private Map<String, Map<Long, Long>> currentKeyMapping = new HashMap<String, Map<Long, Long>>();

    public int getEntryOffset() {
        return entryPosition;
    }

    public void setEntryOffset(int entryOffset) {
        entryPosition = entryOffset;
    }

    public void setRecordOffset(int recordOffset) {
        recordPosition = recordOffset;
    }

    public void setKeyMapping(Map<String, Map<Long, Long>> keyMapping) {
        if (keyMapping != null) {
            currentKeyMapping = keyMapping;
        }
    }
}
