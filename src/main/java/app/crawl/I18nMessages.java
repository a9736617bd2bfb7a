package app.crawl;

/**
 * The crawl messages: the same bundle as Messages.
 */
public final class I18nMessages {
    private I18nMessages() {
    }

    public static String get(String key) {
        return Messages.get(key);
    }
}
