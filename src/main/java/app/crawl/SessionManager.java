package app.crawl;

/**
 * Keeps the session cookie the member server last set.
 */
public final class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private volatile String cookie;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
