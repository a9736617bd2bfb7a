/*
 * Every getSession call, under any id including null, gets the same DefaultSession created once
 * from the context, so all callers share that session's state.
 */
package app.crawl;

/**
 * 始终返回同一个会话，忽略会话的存入与移除
 */
public class DefaultSessionStore implements SessionStore {
    private Session session;

    public DefaultSessionStore(AppContext context) {
        session = new DefaultSession(context);
    }

    @Override
    public Session getSession(String sessionId) {
        return session;
    }

    @Override
    public void putSession(Session session, String sessionId) {
    }

    @Override
    public void removeSession(Long userId) {
    }

    @Override
    public boolean isExpired() {
        return false;
    }
}
