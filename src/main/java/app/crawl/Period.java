package app.crawl;

/**
 * The period of a statistic row: day, month or year.
 */
public enum Period {
    D,
    M,
    Y
}
