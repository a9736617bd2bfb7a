package app.crawl;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManagerFactory;

/**
 * One JDO PersistenceManagerFactory per database name, on H2, with the schema created
 * automatically.
 */
public final class PersistenceFactory {
    private static final PersistenceFactory INSTANCE = new PersistenceFactory();

    private final Map<String, PersistenceManagerFactory> factories = new ConcurrentHashMap<String, PersistenceManagerFactory>();

    public static PersistenceFactory getInstance() {
        return INSTANCE;
    }

    public void open(String dbName, String url) {
        factories.computeIfAbsent(dbName, name -> {
            Properties properties = new Properties();
            properties.setProperty("javax.jdo.PersistenceManagerFactoryClass", "org.datanucleus.api.jdo.JDOPersistenceManagerFactory");
            properties.setProperty("javax.jdo.option.ConnectionDriverName", "org.h2.Driver");
            properties.setProperty("javax.jdo.option.ConnectionURL", url);
            properties.setProperty("javax.jdo.option.ConnectionUserName", "sa");
            properties.setProperty("javax.jdo.option.ConnectionPassword", "");
            properties.setProperty("datanucleus.schema.autoCreateAll", "true");
            return JDOHelper.getPersistenceManagerFactory(properties);
        });
    }

    public PersistenceSession getSession(String dbName) {
        return new PersistenceSession(factories.get(dbName).getPersistenceManager());
    }
}
