package app.crawl;

/**
 * Where a delete runs. CS: in the client session, which loads the matching rows and deletes them.
 */
public enum DeleteScope {
    CS
}
