/*
 * Base for parsers that turn a raw ad object into AnalyzeData. Subclasses are registered by key in
 * parserMap, and AnalyzeReporter creates a new one for each analysis through its no-arg
 * constructor. getPath and getField let a parser read private fields of the ad by reflection.
 */
package unnamed;

import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ad material resolver
 */
public abstract class AnalyzeParser {
    /**
     * Maps a key, taken from BaseNativeAd.parserKey, to its parser class; a class that is not
     * registered here yields no analysis.
     */
    public static ConcurrentHashMap<String, Class<? extends AnalyzeParser>> parserMap = new ConcurrentHashMap<>();

    /**
     * Follows the fields in order, e.g. getPath(ad, "a", "b") reads ad.a and then that value's b.
     * A missing field or a null step gives null, and getField then returns null for every later
     * step.
     */
    public static Object getPath(Object o, String... fields) {
        try {
            Object ret = o;
            for (String field : fields) {
                ret = getField(ret, field);
            }
            return ret;
        } catch (Exception e) { /*Ignore*/ }
        return null;
    }

    public static Object getField(Object o, String fieldName) {
        try {
            final Class<?> clazz = o.getClass();
            // getDeclaredField looks only at the object's own class, so a field inherited from a
            // superclass is not found and null is returned.
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(o);
        } catch (Exception e) {
            return null;
        }
    }

    public abstract AnalyzeData parse(Bundle bundle, Object nativeAd);
}
