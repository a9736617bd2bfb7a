package app.crawl;

public final class JsonExporter {
    private JsonExporter() {
    }

    public static String toJson(Object value, JsonBuilder builder) {
        return builder.create().toJson(value);
    }
}
