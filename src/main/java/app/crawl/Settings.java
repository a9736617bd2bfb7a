package app.crawl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The server's settings: crawl.properties on the class path, where a JVM system property of the
 * same name overrides a key. The same object serves as the config, the system properties, the
 * permission cache and the module registry.
 */
public class Settings {
    private final Properties properties = new Properties();

    public Settings() {
        try (InputStream in = Settings.class.getResourceAsStream("/crawl.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String get(String key) {
        return System.getProperty(key, properties.getProperty(key));
    }

    public Integer getInt(String key) {
        return Integer.valueOf(get(key));
    }

    public void set(String key, String value) {
        properties.setProperty(key, value);
    }

    public void remove(String key) {
        properties.remove(key);
    }

    public String getRpcAuth() {
        return get("rpc.auth");
    }

    public String getTimeZone() {
        return get("time.zone");
    }

    public String getDateFormat() {
        return get("date.format");
    }

    /** Permission cache: the criteria listed under "permissions". */
    public boolean has(String criterion) {
        return list("permissions").contains(criterion);
    }

    /** Module registry: the modules listed under "modules.<platform>". */
    public boolean isEnabled(String platform, String module) {
        return list("modules." + platform).contains(module);
    }

    private List<String> list(String key) {
        String value = get(key);
        return value == null ? Collections.<String>emptyList() : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }
}
