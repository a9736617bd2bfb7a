package app.crawl;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;

import com.google.gson.reflect.TypeToken;

/**
 * The common work of the table transfers: one zip entry per table, named by its entity class,
 * holding its rows as a JSON array.
 */
public abstract class BaseTableTransfer implements TableTransfer {

    /** The rows of the entry as entity objects. */
    protected <T> List<T> parseList(String json) throws DataTransferException {
        try {
            return new JsonBuilder().create().fromJson(json, TypeToken.getParameterized(List.class, Class.forName(getEntityClassName())).getType());
        } catch (RuntimeException | ClassNotFoundException e) {
            throw new DataTransferException(e);
        }
    }

    /** Writes the rows the batch query finds for the keys. */
    protected void writeByKeys(ExportWriter output, Long[] keys, Map<String, Integer> counts) throws IOException {
        write(output, Persistence.getQueryManager().queryWithParam(buildBatchQuery(keys), Arrays.asList(keys)), counts, new HashMap<String, Object>());
    }

    /** Writes the rows the select query finds for the key, without the excluded fields. */
    protected void writeAll(ExportWriter output, Long key, Map<String, Integer> counts, Map<String, Object> excludes) throws IOException {
        write(output, Persistence.getQueryManager().queryWithParam(buildSelectQuery(key)), counts, excludes);
    }

    private void write(ExportWriter output, List<Object> rows, Map<String, Integer> counts, Map<String, Object> excludes) throws IOException {
        String json = new JsonBuilder().excludeFields(excludes.keySet()).create().toJson(rows);
        output.putEntry(new ZipEntry(getEntityClassName()));
        output.write(json.getBytes(StandardCharsets.UTF_8));
        output.closeEntry();
        counts.put(getEntityClassName(), rows.size());
    }

    /** The new id of an imported row of the class, or null when it was not imported. */
    protected Long findNewKey(String className, Map<String, Map<Long, Long>> oldKeyNewKeyMap, Long oldKey) {
        Map<Long, Long> keys = oldKeyNewKeyMap.get(className);
        return keys == null || oldKey == null ? null : keys.get(oldKey);
    }

    protected void putNewKey(Map<String, Map<Long, Long>> oldKeyNewKeyMap, String className, Long oldKey, Long newKey) {
        oldKeyNewKeyMap.computeIfAbsent(className, name -> new HashMap<Long, Long>()).put(oldKey, newKey);
    }

    /** Commits the rows this thread imported. */
    protected void commit() {
        Persistence.getQueryManager().commit();
    }
}
