package app.crawl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counters by type and key, in memory. It is also the stat service and the count cache.
 */
public class CounterStore {
    private final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

    public void add(int number, String type, String key) {
        counts.merge(type + "|" + key, number, Integer::sum);
    }

    public void increment(int number, String type, String key) {
        add(number, type, key);
    }

    public boolean contains(String type, String key) {
        return counts.containsKey(type + "|" + key);
    }

    public int get(String type, String key) {
        return counts.getOrDefault(type + "|" + key, 0);
    }
}
