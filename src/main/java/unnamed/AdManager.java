/*
 * Resolves ad groups for a set of ad ids by asking, in order, a first-level store, a fallback
 * store, a remote store and a local builder, with the lookups running on a Bolts background task
 * while the caller waits on a latch. Type "15" requests wait until the task ends; other types wait
 * only up to a configured timeout and then fill any gaps themselves. The shared pendingKeys list
 * holds the ids of requests whose caller still wants results, and the background code checks it
 * before each write. Errors from the remote store are gathered in a separate map and copied onto
 * the groups once waiting ends.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdManager {
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static AdManager instance;

    private StrategySource networkStore;
    private StrategySource dbStore;
    private StrategySource cacheStore;
    private AthenaAdProvider localProvider;
    /**
     * Request ids shared between the waiting caller thread and the background task; a synchronized
     * Vector lets both threads add, remove and check ids.
     */
    private Vector<String> pendingKeys = new Vector<>();

    /**
     * Each source comes from its own singleton, so every AdManager call works against the same
     * stores.
     */
    private AdManager() {
        this.networkStore = NetworkAdProvider.getInstance();
        this.dbStore = DbAdProvider.getInstance();
        this.cacheStore = LruAdCache.getInstance();
        this.localProvider = AthenaAdProvider.getInstance();
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * No request id is passed, so loadAds generates one; the remote store may be queried.
     */
    public AdGroup fetchDefaultAd(Context context, String adId, String sourceTag) {
        return fetchAdByType(context, "5", adId, sourceTag);
    }

    public AdGroup fetchAdByType(Context context, String type, String adId, String sourceTag) {
        return fetchSingleAd(context, type, adId, "", sourceTag, true);
    }

    /**
     * The single id is wrapped into a one-entry map of ad id to source tag. The result is null
     * when loadAds returns null, and can also be null when no source produced a group for the id.
     */
    public AdGroup fetchSingleAd(Context context, String type, String adId, String requestId, String sourceTag,
                                 boolean queryNetwork) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put(adId, sourceTag);
        Map<String, AdGroup> result = loadAds(context, type, requestMap, requestId, queryNetwork);
        if (result != null && result.containsKey(adId)) {
            return result.get(adId);
        }
        return null;
    }

    /**
     * Type "15" makes loadAds wait without a timeout; an empty request id is replaced there with a
     * generated one.
     */
    public AdGroup fetchCachedAd(Context context, String adId, String requestId, boolean queryNetwork) {
        return fetchSingleAd(context, "15", adId, requestId, "", queryNetwork);
    }

    /**
     * Both stores are queried every time, since each result is read into a variable before the or.
     */
    public boolean hasCachedAd(Context context, String type, String adId) {
        boolean fromCache = cacheStore.hasStrategy(context, type, adId);
        boolean fromDisk = dbStore.hasStrategy(context, type, adId);
        return fromCache || fromDisk;
    }

    /**
     * Returns null when context is missing or no ids are given; otherwise a map holding every
     * requested id, possibly with null values.
     */
    private Map<String, AdGroup> loadAds(Context context, String type, Map<String, String> sourceTags,
                                          String requestId, boolean queryNetwork) {
        Map<String, AdGroup> strategies = null;
        // The type "15" flag chooses the stores' load and refresh methods over fetch and save,
        // turns off the timeout and skips localProvider.
        boolean offerRequest = "15".equals(type);
        long startTime = System.currentTimeMillis();
        if (context == null || sourceTags == null || sourceTags.size() == 0) {
            return strategies;
        }
        // Seeding every key with null keeps each requested id in the result even when no source
        // answers for it.
        strategies = new HashMap<>();
        for (String key : sourceTags.keySet()) {
            strategies.put(key, null);
        }
        // Request ids are passed to every store and used to tag placeholder groups, so an empty
        // one is replaced.
        if (TextUtils.isEmpty(requestId)) {
            requestId = AdRequestHelper.generateRequestId();
        }
        // Remote errors are kept apart from the groups and copied onto them only after waiting
        // ends, so they replace whatever error a group carried.
        Map<String, StrategyError> errors = new HashMap<>(strategies.size());
        // Counted down once in a finally block, so the caller wakes even if processAds throws.
        CountDownLatch latch = new CountDownLatch(1);
        final String finalRequestId = requestId;
        final Map<String, AdGroup> finalStrategies = strategies;
        // Registers this request as live before the background task can start, so a timeout that
        // comes first still stops it; each later write into results and errors is guarded by
        // pendingKeys.contains(requestId).
        pendingKeys.add(requestId);
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                try {
                    processAds(context, finalRequestId, sourceTags, finalStrategies, errors, offerRequest,
                            queryNetwork);
                } finally {
                    latch.countDown();
                }
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

        // Other types wait only up to the configured timeout, then fall back to what is available
        if (!offerRequest) {
            long timeoutMillis = StrategySettings.getLoadTimeout();
            try {
                // An interrupt is swallowed and handled the same as a timeout.
                latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
            }
            // Removing the id tells the background task that this call has stopped waiting; its
            // later writes into results and errors check pendingKeys and skip maps already
            // returned.
            pendingKeys.remove(requestId);
            // A non-zero count means the background task is still running, so missing entries are
            // filled here and the possibly partial map is returned.
            if (latch.getCount() != 0) {
                fillMissingAds(context, sourceTags, finalStrategies, requestId);
                applyErrors(finalStrategies, errors);
                return finalStrategies;
            }
        }
        try {
            // For type "15" this is the only wait; for other types the latch is already at zero
            // here, so it returns at once.
            latch.await();
        } catch (InterruptedException e) {
        }
        applyErrors(strategies, errors);
        return strategies;
    }

    /**
     * Each id moves from remainingKeys into availableKeys or unavailableKeys as a store returns a
     * group for it. When both local stores yield an available group for every id, the remote store
     * is skipped. Otherwise the remote store gets every unresolved or unusable id, and
     * localProvider handles what is left.
     */
    private void processAds(Context context, String requestId, Map<String, String> sourceTags,
                             Map<String, AdGroup> results, Map<String, StrategyError> errors,
                             boolean offerRequest, boolean queryNetwork) {
        List<String> keyList = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = sourceTags.entrySet().iterator();
        while (iterator.hasNext()) {
            keyList.add(iterator.next().getKey());
        }
        String[] keyArray = keyList.toArray(new String[0]);
        // Starts with every id; each store removes the ids it finds.
        List<String> remainingKeys = JsonUtils.arrayToList(keyArray);
        List<String> availableKeys = new ArrayList<>(keyArray.length);
        List<String> unavailableKeys = new ArrayList<>(keyArray.length);

        queryStore(context, offerRequest, keyArray, requestId, results, remainingKeys, availableKeys, unavailableKeys);
        queryFallbackStore(context, offerRequest, requestId, results, remainingKeys, availableKeys, unavailableKeys);
        // Example: for ids a, b and c, the first-level store returns available a and b, the
        // fallback store returns available c, so all three are available and no remote call is
        // made.
        if (availableKeys.size() == keyArray.length) {
            fillFromLocal(context, sourceTags, offerRequest, requestId, results, remainingKeys);
        } else {
            // With queryNetwork false the remote store is never queried; each unresolved key gets a type
            // "2" placeholder carrying error "3208".
            if (!queryNetwork) {
                for (String key : remainingKeys) {
                    AdGroup entry = new AdGroup(key);
                    entry.setGroupKey(requestId);
                    entry.setType("2");
                    entry.error = new StrategyError("3208");
                    if (pendingKeys.contains(requestId)) {
                        results.put(key, entry);
                    } else {
                        return;
                    }
                }
                return;
            }
            queryRemote(context, offerRequest, requestId, results, remainingKeys, unavailableKeys, errors);
            if (pendingKeys.contains(requestId)) {
                fillFromLocal(context, sourceTags, offerRequest, requestId, results, remainingKeys);
                // Drops the id once the results are final, so later checks in this request see it
                // as ended.
                pendingKeys.remove(requestId);
            }
        }
    }

    /**
     * Called only after a timeout. Null entries go to localProvider; entries of type one or two
     * that are not usable are marked "3206".
     */
    private void fillMissingAds(Context context, Map<String, String> sourceTags,
                                  Map<String, AdGroup> results, String requestId) {
        // Collects each id that is still null, paired with its source tag, for localProvider.
        Map<String, String> missingAds = new HashMap<>();
        Iterator<Map.Entry<String, AdGroup>> iterator = results.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdGroup> strategyEntry = iterator.next();
            AdGroup item = strategyEntry.getValue();
            if (item == null) {
                missingAds.put(strategyEntry.getKey(), sourceTags.get(strategyEntry.getKey()));
            } else if (item.isTypeOne() || item.isTypeTwo()) {
                if (!item.isAvailable(false)) {
                    item.error = new StrategyError("3206");
                }
            }
        }
        if (missingAds.size() != 0) {
            // putAll overwrites the null seeds; any key localProvider still leaves null gets a type
            // "0" placeholder below, so every returned entry is non-null.
            results.putAll(localProvider.buildAds(context, requestId, missingAds));
            iterator = results.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, AdGroup> entry = iterator.next();
                AdGroup result = entry.getValue();
                if (result == null) {
                    AdGroup defaultGroup = new AdGroup(entry.getKey());
                    defaultGroup.setGroupKey(requestId);
                    defaultGroup.setType("0");
                    defaultGroup.error = new StrategyError("3206");
                    results.put(entry.getKey(), defaultGroup);
                } else if (missingAds.containsKey(entry.getKey())) {
                    result.error = new StrategyError("3206");
                }
            }
        }
    }

    /**
     * An error recorded for a key replaces that group's error, but only for keys present with a
     * non-null group; empty keys and null errors are ignored.
     */
    private void applyErrors(Map<String, AdGroup> groups, Map<String, StrategyError> errors) {
        AdGroup group;
        if (!(errors == null || errors.size() == 0 || groups == null || groups.size() == 0)) {
            for (Map.Entry<String, StrategyError> item : errors.entrySet()) {
                String key = item.getKey();
                StrategyError error = item.getValue();
                if (!(TextUtils.isEmpty(key) || error == null)) {
                    group = groups.get(key);
                    if (group != null) {
                        group.error = error;
                    }
                }
            }
        }
    }

    /**
     * First-level lookup. offerRequest selects loadStrategies and otherwise fetchStrategies; a
     * StrategyError is swallowed and treated the same as no result.
     */
    private void queryStore(Context context, boolean offerRequest, String[] keys, String requestId,
                             Map<String, AdGroup> results, List<String> remainingKeys, List<String> availableKeys,
                             List<String> unavailableKeys) {
        // Stays null when the store throws, which skips the loop below.
        Map<String, AdGroup> strategies = null;
        try {
            if (offerRequest) {
                strategies = cacheStore.loadStrategies(context, requestId, keys);
            } else {
                strategies = cacheStore.fetchStrategies(context, requestId, keys);
            }
        } catch (StrategyError e) {
        }
        // Only ids that map to a non-null group leave remainingKeys; availability is judged with
        // the same flag that chose the lookup method.
        if (!(strategies == null || strategies.size() == 0)) {
            for (String key : keys) {
                AdGroup strategy = strategies.get(key);
                if (strategy != null) {
                    remainingKeys.remove(key);
                    if (strategy.isAvailable(offerRequest)) {
                        availableKeys.add(key);
                    } else {
                        unavailableKeys.add(key);
                    }
                }
            }
            if (pendingKeys.contains(requestId)) {
                results.putAll(strategies);
            }
        }
    }

    private void queryFallbackStore(Context context, boolean offerRequest, String requestId,
                                     Map<String, AdGroup> results, List<String> remainingKeys,
                                     List<String> availableKeys, List<String> unavailableKeys) {
        // Only ids the first-level store did not return are asked. Example: ids a, b and c with a
        // found earlier, so this store is asked for b and c.
        String[] remainingArray = remainingKeys.toArray(new String[0]);
        Map<String, AdGroup> strategies = null;
        try {
            if (offerRequest) {
                strategies = dbStore.loadStrategies(context, requestId, remainingArray);
            } else {
                strategies = dbStore.fetchStrategies(context, requestId, remainingArray);
            }
        } catch (StrategyError e) {
        }
        if (!(strategies == null || strategies.size() == 0)) {
            for (String key : remainingArray) {
                AdGroup strategy = strategies.get(key);
                if (strategy != null) {
                    remainingKeys.remove(key);
                    if (strategy.isAvailable(offerRequest)) {
                        availableKeys.add(key);
                    } else {
                        unavailableKeys.add(key);
                    }
                    // Copy the entry found in the fallback store into the first-level store
                    if (offerRequest) {
                        cacheStore.saveTempAd(context, key, strategy);
                    } else {
                        cacheStore.saveAd(context, key, strategy);
                    }
                }
            }
            if (pendingKeys.contains(requestId)) {
                results.putAll(strategies);
            }
        }
    }

    /**
     * On a StrategyError every requested key records the error; only when offerRequest is set do
     * keys missing locally also get placeholder entries carrying it.
     */
    private void queryRemote(Context context, boolean offerRequest, String requestId,
                             Map<String, AdGroup> results, List<String> remainingKeys,
                             List<String> unavailableKeys, Map<String, StrategyError> errors) {
        // Ids whose groups were found but not usable are requested again together with the ids not
        // found at all.
        List<String> requestKeys = new ArrayList<>();
        requestKeys.addAll(remainingKeys);
        requestKeys.addAll(unavailableKeys);
        String[] requestArray = requestKeys.toArray(new String[0]);
        StrategyError error = null;
        Map<String, AdGroup> strategies = null;
        try {
            if (offerRequest) {
                strategies = networkStore.loadStrategies(context, requestId, requestArray);
            } else {
                strategies = networkStore.fetchStrategies(context, requestId, requestArray);
            }
        } catch (StrategyError e) {
            error = e;
        }
        // For other types strategies stays null here, so results keep their local groups and only
        // the errors map changes; remainingKeys is left intact, so fillFromLocal later asks
        // localProvider for those ids.
        if (error != null) {
            for (String key : requestArray) {
                if (pendingKeys.contains(requestId)) {
                    errors.put(key, error);
                }
            }
            if (offerRequest) {
                strategies = new HashMap<>();
                // Unusable ids get no placeholder; they keep their local group, and applyErrors
                // later sets the error on it.
                for (String key : remainingKeys) {
                    AdGroup emptyEntry = new AdGroup(key);
                    emptyEntry.error = error;
                    strategies.put(key, emptyEntry);
                }
            }
        } else if (strategies == null || strategies.size() == 0) {
            // An empty response clears both lists, so fillFromLocal gets no remaining ids, and
            // every requested id gets a "3202" placeholder that replaces its local group. Example:
            // a missing and b unusable gives "3202" entries for both.
            remainingKeys.clear();
            for (String key : unavailableKeys) {
                if (pendingKeys.contains(requestId)) {
                    results.remove(key);
                }
            }
            unavailableKeys.clear();
            if (strategies == null) {
                strategies = new HashMap<>();
            }
            for (String key : requestArray) {
                AdGroup cacheEntry = new AdGroup(key);
                cacheEntry.error = new StrategyError("3202");
                strategies.put(key, cacheEntry);
            }
            if (offerRequest) {
                // Both stores are refreshed or saved with null when the remote store returns
                // nothing.
                cacheStore.refreshStrategies(context, null);
                dbStore.refreshStrategies(context, null);
            } else {
                cacheStore.saveStrategies(context, null);
                dbStore.saveStrategies(context, null);
            }
        } else {
            // Every id is taken as answered by the remote store, and its response is written to
            // both stores before being merged into the results.
            remainingKeys.clear();
            unavailableKeys.clear();
            if (offerRequest) {
                cacheStore.refreshStrategies(context, strategies);
                dbStore.refreshStrategies(context, strategies);
            } else {
                cacheStore.saveStrategies(context, strategies);
                dbStore.saveStrategies(context, strategies);
            }
        }
        // Null only after a remote error on a request that is not type "15".
        if (pendingKeys.contains(requestId) && strategies != null) {
            results.putAll(strategies);
        }
    }

    private void fillFromLocal(Context context, Map<String, String> sourceTags, boolean offerRequest,
                                 String requestId, Map<String, AdGroup> results, List<String> remainingKeys) {
        // Type "15" and a null map never reach localProvider from here.
        if (offerRequest || results == null) {
            return;
        }
        // Maps each unresolved, non-empty id to its source tag for localProvider.
        HashMap<String, String> identifiers = new HashMap<>();
        if (remainingKeys.size() != 0) {
            for (String key : remainingKeys) {
                if (!TextUtils.isEmpty(key)) {
                    identifiers.put(key, sourceTags.get(key));
                }
            }
        }
        // Stays null when results is empty, which skips the rebuild loop below.
        List<String> permanentKeys = null;
        if (!results.isEmpty()) {
            permanentKeys = new ArrayList<>();
            for (Map.Entry<String, AdGroup> entry : results.entrySet()) {
                AdGroup group = entry.getValue();
                // Keys without a group (null seeds) or without an error are skipped; keys stopped
                // this way are rebuilt by localProvider.
                if (group != null && group.error != null && group.error.isUnitJitStopped()) {
                    // The id is read from the group's own name, not from the map key.
                    String key = group.getGroupName();
                    permanentKeys.add(key);
                    identifiers.put(key, sourceTags.get(key));
                }
            }
        }
        // Called even when identifiers is empty.
        Map<String, AdGroup> localStrategies = localProvider.buildAds(context, requestId, identifiers);
        if (localStrategies != null) {
            if (permanentKeys != null && !permanentKeys.isEmpty()) {
                for (String key : permanentKeys) {
                    AdGroup group = localStrategies.get(key);
                    if (group != null) {
                        // A rebuilt group without its own error is tagged "3009"; while the
                        // request is still live the old entry is dropped and putAll below writes
                        // the rebuilt one.
                        if (group.error == null) {
                            group.error = new StrategyError("3009");
                        }
                        if (pendingKeys.contains(requestId)) {
                            results.remove(key);
                        }
                    }
                }
            }
            if (pendingKeys.contains(requestId)) {
                results.putAll(localStrategies);
            }
        }
    }
}
