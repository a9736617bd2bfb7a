package app.crawl;

import java.io.IOException;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Reads through the declared type's adapter; writes a value of a more specific class through that
 * class's adapter.
 */
final class RuntimeTypeWrapper<E> extends TypeAdapter<E> {
    private final Gson context;
    private final TypeAdapter<E> delegate;
    private final Type type;

    RuntimeTypeWrapper(Gson context, TypeAdapter<E> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public E read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void write(JsonWriter out, E value) throws IOException {
        TypeAdapter adapter = delegate;
        if (value != null && value.getClass() != type && !(type instanceof Class && ((Class<?>) type).isPrimitive())) {
            adapter = context.getAdapter(value.getClass());
        }
        adapter.write(out, value);
    }
}
