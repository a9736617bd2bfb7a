package app.crawl;

/**
 * Where the server keeps its users' sessions.
 */
public interface SessionStore {
    Session getSession(String sessionId);

    void putSession(Session session, String sessionId);

    void removeSession(Long userId);

    boolean isExpired();
}
