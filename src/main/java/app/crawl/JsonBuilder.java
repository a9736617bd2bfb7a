package app.crawl;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the server's Gson: arrays, java.sql.Date and @JsonAdapter classes through the project's
 * adapters. The JDO enhancer's "dn" fields and any excluded field names are left out.
 */
public class JsonBuilder {
    private final ProviderRegistry providers = new ProviderRegistry();
    private final Set<String> excluded = new HashSet<String>();
    private final GsonBuilder builder = new GsonBuilder()
            .registerTypeAdapterFactory(ArrayTypeAdapter.FACTORY)
            .registerTypeAdapterFactory(DateTypeAdapter.FACTORY)
            .registerTypeAdapterFactory(new DateAdapterFactory(providers))
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    return field.getName().startsWith("dn") || excluded.contains(field.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    return false;
                }
            });

    public JsonBuilder registerTypeAdapter(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    public JsonBuilder excludeFields(Collection<String> names) {
        excluded.addAll(names);
        return this;
    }

    public Gson create() {
        return builder.create();
    }
}
