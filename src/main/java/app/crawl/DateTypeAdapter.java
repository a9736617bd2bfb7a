/*
 * Serializes java.sql.Date values as formatted strings and parses them back, mapping JSON null and
 * Java null to each other in both directions. FACTORY lets Gson choose this adapter and builds a
 * new default-pattern instance per request.
 */
package app.crawl;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class DateTypeAdapter extends TypeAdapter<Date> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Compares the raw class exactly, so subclasses of java.sql.Date are not matched.
            return type.getRawType() == Date.class ? (TypeAdapter<T>) new DateTypeAdapter() : null;
        }
    };

    private final DateFormat format;

    public DateTypeAdapter() {
        // Default pattern is an abbreviated month name, the day without padding, a comma and a
        // four-digit year.
        this("MMM d, yyyy");
    }

    public DateTypeAdapter(String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    @Override
    public synchronized Date read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        java.util.Date date = null;
        try {
            date = format.parse(in.nextString());
        } catch (ParseException e) {
            // Unparseable text surfaces as DateParseException wrapping the ParseException.
            throw new DateParseException(e);
        }
        // Converts through epoch milliseconds from the java.util.Date that the format returns.
        return new Date(date.getTime());
    }

    @Override
    public synchronized void write(JsonWriter out, Date value) throws IOException {
        out.value(value == null ? null : format.format(value));
    }
}
