package app.crawl;

public final class ExportSupport {
    private ExportSupport() {
    }

    /** True while "export.disabled" is true in the settings. */
    public static boolean isDisabled() {
        return Boolean.parseBoolean(new Settings().get("export.disabled"));
    }
}
