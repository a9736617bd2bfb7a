package app.crawl;

/**
 * What an exporter is asked to query; the exporters here take all they need from the ids.
 */
public class ExportQuery {
}
