package app.crawl;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.List;

import javax.jdo.JDOObjectNotFoundException;
import javax.jdo.PersistenceManager;
import javax.jdo.Query;

/**
 * The plain JDO work of the server. Reads and saves use a manager of their own; insert and update
 * go through the calling thread's manager in one transaction, which commit() ends.
 */
public class CrawlerDao implements QueryManager, UpdateManager, QueryExecutor {
    private final String dbName;
    private final ThreadLocal<PersistenceSession> current = new ThreadLocal<PersistenceSession>();

    public CrawlerDao(String dbName) {
        this.dbName = dbName;
    }

    public String getDbName() {
        return dbName;
    }

    private PersistenceSession open() {
        return PersistenceFactory.getInstance().getSession(dbName);
    }

    /** Stores a new record at once and answers a detached copy carrying its id. */
    public <T> T save(T record) {
        PersistenceSession ps = open();
        try {
            return ps.getManager().detachCopy(ps.getManager().makePersistent(record));
        } finally {
            ps.close();
        }
    }

    /** A detached copy of the record with that id, or null. */
    public <T> T findById(Class<T> type, Long id) {
        if (id == null) {
            return null;
        }
        PersistenceSession ps = open();
        try {
            return ps.getManager().detachCopy(ps.getManager().getObjectById(type, id));
        } catch (JDOObjectNotFoundException e) {
            return null;
        } finally {
            ps.close();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> queryWithIds(PersistenceManager pm, String query, List<Long> ids) {
        return (List<T>) pm.newQuery(query).execute(ids);
    }

    /** Detached copies of the rows the query finds with these parameters. */
    @Override
    @SuppressWarnings("unchecked")
    public <T> List<T> queryWithParam(String query, Object... params) {
        PersistenceSession ps = open();
        try {
            Collection<T> rows = (Collection<T>) ps.getManager().newQuery(query).executeWithArray(params);
            return (List<T>) ps.getManager().detachCopyAll(rows);
        } finally {
            ps.close();
        }
    }

    private PersistenceManager manager() {
        PersistenceSession ps = current.get();
        if (ps == null) {
            ps = open();
            ps.getManager().currentTransaction().begin();
            current.set(ps);
        }
        return ps.getManager();
    }

    @Override
    public void insert(Object record) {
        manager().makePersistent(record);
    }

    /**
     * Copies every non-null property but the id onto the stored row with the record's id; false
     * when there is none.
     */
    @Override
    public boolean update(Object record) {
        PersistenceManager pm = manager();
        try {
            Object id = record.getClass().getMethod("getId").invoke(record);
            Object stored = pm.getObjectById(record.getClass(), id);
            for (PropertyDescriptor property : Introspector.getBeanInfo(record.getClass(), Object.class).getPropertyDescriptors()) {
                Object value = property.getReadMethod() == null ? null : property.getReadMethod().invoke(record);
                if (value != null && property.getWriteMethod() != null && !"id".equals(property.getName())) {
                    property.getWriteMethod().invoke(stored, value);
                }
            }
            return true;
        } catch (JDOObjectNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException | IntrospectionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Commits and closes the calling thread's manager. */
    public void commit() {
        PersistenceSession ps = current.get();
        if (ps != null) {
            current.remove();
            try {
                ps.getManager().currentTransaction().commit();
            } finally {
                ps.close();
            }
        }
    }

    /** Deletes the rows of the class that match the filter (all when null), at most limit (0: all). */
    @Override
    public long deleteWhere(String filter, String className, String scope, Object[] params, int limit) {
        PersistenceSession ps = open();
        try {
            Query query = ps.getManager().newQuery("select from " + className + (filter == null ? "" : " where " + filter));
            if (limit > 0) {
                query.setRange(0, limit);
            }
            Collection<?> rows = (Collection<?>) query.executeWithArray(params == null ? new Object[0] : params);
            int count = rows.size();
            ps.getManager().deletePersistentAll(rows);
            return count;
        } finally {
            ps.close();
        }
    }
}
