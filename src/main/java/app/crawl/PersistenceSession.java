package app.crawl;

import javax.jdo.PersistenceManager;

/**
 * One persistence manager, open until closed.
 */
public class PersistenceSession {
    private final PersistenceManager manager;

    public PersistenceSession(PersistenceManager manager) {
        this.manager = manager;
    }

    public PersistenceManager getManager() {
        return manager;
    }

    public void close() {
        manager.close();
    }
}
