/*
 * Adds ad analysis fields to event bundles before the events are sent. A failure event (code 5)
 * looks up the ad for its request id in NativeAdRequestCache, runs the parser registered for the
 * ad's parserKey, writes the full result into the bundle and caches it. Later events with the same
 * id copy only advertiser and package from that cache. Each event class passes its eventName as
 * the request id.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.common.Preconditions;

public class AnalyzeReporter {

    /**
     * Analysis results by request id: failure events (code 5) fill it, other events read it,
     * and all but code 15 remove the entry.
     */
    private static final ConcurrentHashMap<String, AnalyzeData> analyzeCache = new ConcurrentHashMap<>();

    public static void report(String requestId, Bundle eventBundle, int eventCode) {
        if (TextUtils.isEmpty(requestId) || eventBundle == null) {
            return;
        }
        // Example: a failure for id X caches the data. Request, offer, response, error and session
        // events (code 15) read it and leave it in place. An impression (code 25) reads it and
        // drops it, so a second impression for X adds nothing.
        switch (eventCode) {
            default: {
                // reuse the cached analysis
                if (analyzeCache.containsKey(requestId)) {
                    AnalyzeData data;
                    // If the entry is removed between containsKey and this read, data is null and
                    // fillBasicBundle writes nothing.
                    if (eventCode == 15) {
                        data = analyzeCache.get(requestId);
                    } else {
                        data = analyzeCache.remove(requestId);
                    }
                    fillBasicBundle(eventBundle, data);
                }
            }
            break;
            case 5: {
                // The ad is held weakly, so if it was collected or removed (ImpressionEvent
                // removes it after reporting), no fields are added.
                BaseNativeAd nativeAd = NativeAdRequestCache.get(requestId);
                if (nativeAd != null) {
                    AnalyzeData data = analyze(eventBundle, nativeAd.getSourceAd(),nativeAd.parserKey);
                    if (data != null) {
                        // A null result is not cached, because ConcurrentHashMap rejects null
                        // values; later events for this id then add nothing.
                        analyzeCache.put(requestId, data);
                    }
                    fillBundle(eventBundle, data);
                }
            }
            break;
        }
    }

    /**
     * to resolve to native ads
     *
     * @param eventBundle original event eventBundle
     * @param nativeAd ad source read
     * @param key parser key
     */
    public static AnalyzeData analyze(Bundle eventBundle, Object nativeAd,String key) {
        // An empty key means the ad has no parser. The key must be non-null, since isEmpty is
        // called on it.
        if (nativeAd == null || eventBundle == null || key.isEmpty()) {
            return null;
        }
        AnalyzeData ret = null;
        // A new parser instance is made on each call; an unregistered key gives a null class and
        // so a null result.
        Class<? extends AnalyzeParser> parserClass = AnalyzeParser.parserMap.get(key);
        AnalyzeParser analyzer = newParser(parserClass);
        if (analyzer != null) {
            // Any Throwable from the parser, errors included, is swallowed and the result stays
            // null.
            try {
                ret = analyzer.parse(eventBundle, nativeAd);
            } catch (Throwable t) {
                /*Ignore*/
            }
        }
        return ret;
    }

    /**
     * ad source content to the event eventBundle
     *
     * @param eventBundle event eventBundle
     * @param data analyze content
     */
    private static void fillBundle(Bundle eventBundle, AnalyzeData data) {
        if (eventBundle == null || data == null) {
            return;
        }
        eventBundle.putString("advertiser_s", data.advertiser);
        eventBundle.putString("pkg_s", data.pkg);
        eventBundle.putString("bid_price_s", data.bidPrice);
        eventBundle.putString("charge_price_s", data.chargePrice);
        String type = data.type;
        // A missing type is sent as "NULL", while empty advertiser, package or price values are
        // put as they are.
        if (TextUtils.isEmpty(type)) {
            type = "NULL";
        }
        eventBundle.putString("type_s", type);
    }

    /**
     * @param eventBundle event eventBundle
     * @param data analyze content
     */
    private static void fillBasicBundle(Bundle eventBundle, AnalyzeData data) {
        if (eventBundle == null || data == null) {
            return;
        }
        eventBundle.putString("advertiser_s", data.advertiser);
        eventBundle.putString("pkg_s", data.pkg);
    }

    /**
     * Returns null when the class is absent or cannot be built, e.g. when it has no no-arg
     * constructor or its constructor throws.
     */
    private static AnalyzeParser newParser(@Nullable Class<? extends AnalyzeParser> parserClass) {
        if (parserClass == null) {
            return null;
        }
        AnalyzeParser analyzer = null;
        try {
            analyzer = instantiate(parserClass);
        } catch (Exception ignore) {
        }
        return analyzer;
    }

    private static AnalyzeParser instantiate(@NonNull Class<? extends AnalyzeParser> parserClass)
            throws IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        Preconditions.checkNotNull(parserClass);
        AnalyzeParser result;
        final Constructor<? extends AnalyzeParser> constructor
                = parserClass.getDeclaredConstructor((Class[]) null);
        constructor.setAccessible(true);
        result = constructor.newInstance();
        return result;
    }
}
