/*
 * Resolves Gson adapters for types whose class carries a @JsonAdapter annotation, getting the
 * named adapter or factory class from the injected ProviderRegistry. create is the hook Gson calls
 * for each type; it declines unannotated types and hands annotated ones to the static
 * createAdapter. createAdapter branches on whether the annotation names a TypeAdapter or a
 * TypeAdapterFactory and rejects anything else.
 */
package app.crawl;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

public final class DateAdapterFactory implements TypeAdapterFactory {
    private final ProviderRegistry provider;

    public DateAdapterFactory(ProviderRegistry provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        JsonAdapter annotation = type.getRawType().getAnnotation(JsonAdapter.class);
        if (annotation == null) {
            // Returning null tells Gson this factory does not handle the type, so Gson moves on to
            // its other factories.
            return null;
        }

        return (TypeAdapter<T>) createAdapter(provider, gson, type, annotation);
    }

    @SuppressWarnings("unchecked")
    static TypeAdapter<?> createAdapter(ProviderRegistry provider, Gson gson, TypeToken<?> type,
                                        JsonAdapter annotation) {
        Class<?> value = annotation.value();
        TypeAdapter<?> typeAdapter;
        if (TypeAdapter.class.isAssignableFrom(value)) {
            Class<TypeAdapter<?>> cls = (Class<TypeAdapter<?>>) value;
            // The registry's provider supplies the adapter instance, and it is returned without
            // any configuration for the requested type.
            typeAdapter = provider.getProvider(TypeToken.get(cls)).get();
        } else if (TypeAdapterFactory.class.isAssignableFrom(value)) {
            Class<TypeAdapterFactory> cls = (Class<TypeAdapterFactory>) value;
            // A factory named in the annotation is asked for an adapter for the annotated type
            // itself, and its result, null included, goes back to Gson unchanged.
            typeAdapter = provider.getProvider(TypeToken.get(cls)).get().create(gson, type);
        } else {
            // Any other class named in the annotation fails here, when Gson first asks for an
            // adapter for that type.
            throw new IllegalArgumentException("@JsonAdapter value must be TypeAdapter or TypeAdapterFactory reference.");
        }

        return typeAdapter;
    }
}
