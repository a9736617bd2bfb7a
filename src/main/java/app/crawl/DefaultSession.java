package app.crawl;

/**
 * The one session of a server that keeps no per-user sessions.
 */
public class DefaultSession implements Session {
    private final AppContext context;

    public DefaultSession(AppContext context) {
        this.context = context;
    }

    @Override
    public AppContext getContext() {
        return context;
    }
}
