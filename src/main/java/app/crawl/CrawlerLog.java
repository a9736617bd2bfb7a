package app.crawl;

/** The server log (see Log). */
public class CrawlerLog extends Log {
}
