package app.crawl;

/**
 * A user's session on the server.
 */
public interface Session {
    AppContext getContext();
}
