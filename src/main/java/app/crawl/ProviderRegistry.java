package app.crawl;

import java.lang.reflect.Constructor;
import java.util.function.Supplier;

import com.google.gson.reflect.TypeToken;

/**
 * Providers of adapter instances: each makes a new instance through the class's no-argument
 * constructor.
 */
public class ProviderRegistry {
    @SuppressWarnings("unchecked")
    public <T> Supplier<T> getProvider(TypeToken<T> type) {
        return () -> {
            try {
                Constructor<?> constructor = type.getRawType().getDeclaredConstructor();
                constructor.setAccessible(true);
                return (T) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot make " + type, e);
            }
        };
    }
}
