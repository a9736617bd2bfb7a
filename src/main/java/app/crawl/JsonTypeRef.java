package app.crawl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type, captured by an anonymous subclass, to parse JSON into.
 */
public abstract class JsonTypeRef<T> {
    private final Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public T parse(String json) {
        return new JsonBuilder().create().fromJson(json, type);
    }
}
