/*
 * Persists ad groups as rows of the UnitStrategy table and rebuilds them on read. Writes go
 * through mergeStrategies. It uses toContentValues to turn each AdGroup into one row per AdEntry,
 * or one placeholder row when the group has no ad lists. It then either replaces a position's rows
 * or, in refresh mode, updates matching rows in place. Reads go through queryStrategies, which
 * turns each matching row into a PositionOffers with readStrategy, merges rows of the same
 * position and turns each result back into an AdGroup ordered by echelon and index. All public
 * instance methods synchronize on the single shared store, and a counter decides when the shared
 * writable handle is fetched and closed.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategyStore {

    private StrategyDbHelper helper;

    private SQLiteDatabase database;

    /**
     * Counts openDatabase calls minus closeDatabase calls. The constructor's own openDatabase call
     * leaves it at 1 before any other call.
     */
    private AtomicInteger openCount = new AtomicInteger(0);

    private StrategyStore(Context context) {
        helper = StrategyDbHelper.getInstance(context.getApplicationContext());
        openDatabase();
    }

    private static StrategyStore instance;

    /**
     * Lazily builds the one store, which takes the shared StrategyDbHelper.
     */
    public static StrategyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyStore.class) {
                if (instance == null) {
                    instance = new StrategyStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Full save: each position's old rows are deleted before its new rows are inserted.
     */
    public synchronized long saveStrategies(Map<String, AdGroup> newSession) {
        return mergeStrategies(newSession, false);
    }

    /**
     * Returns -1 for a null or empty map. Otherwise it returns the sum of the row ids that insert
     * reported, adding 0 for each row a refresh updated in place and -1 for each failed insert.
     * For example, two fresh inserts with ids 7 and 8 return 15.
     */
    public synchronized long mergeStrategies(Map<String, AdGroup> newSession, boolean refreshOnly) {
        long total = 0;
        if (newSession == null || newSession.size() == 0) {
            total = -1;
        } else {
            SQLiteDatabase db = openDatabase();
            db.beginTransaction();
            try {
                for (Map.Entry<String, AdGroup> entry : newSession.entrySet()) {
                    String adPositionId = entry.getKey();
                    AdGroup group = entry.getValue();

                    if (!refreshOnly) {
                        // Without refresh every row of the position is removed. A null group
                        // therefore leaves the position with no rows, since nothing is inserted
                        // for it.
                        db.delete("UnitStrategy", "adPositionId=?", new String[]{adPositionId});
                    }

                    // In refresh mode a null group removes only the rows whose sourceType is "1";
                    // the position's other rows stay.
                    if (group == null && refreshOnly) {
                        String whereClause = "adPositionId=? and sourceType=?";
                        String[] whereArgs = new String[]{adPositionId, "1"};

                        db.delete("UnitStrategy", whereClause, whereArgs);
                    }

                    // This is null for a null group and empty when every ad list is empty; neither
                    // case inserts anything.
                    List<ContentValues> values = toContentValues(group);
                    if (values != null && values.size() != 0) {
                        for (ContentValues cv : values) {
                            long rowId = 0;
                            if (refreshOnly) {
                                // Refresh stamps the current time into offerCreatedTimeInMS, which
                                // readStrategy later passes to setExpireBase.
                                cv.put("offerCreatedTimeInMS", System.currentTimeMillis());

                                // The echelon, index, creation time and interval columns are
                                // taken out before the update, so a refresh keeps the ordering and
                                // timing already stored. They are put back only when the row has to be
                                // inserted; a placeholder row has no echelon or index.
                                Integer echelonLevel = cv.getAsInteger("echelonLevel");
                                Integer indexInEchelon = cv.getAsInteger("indexInEchelon");
                                long strategyCreateTime = cv.getAsLong("createdTimeInMS");
                                long strategyInterval = cv.getAsLong("interval");

                                cv.remove("echelonLevel");
                                cv.remove("indexInEchelon");
                                cv.remove("createdTimeInMS");
                                cv.remove("interval");

                                // The last argument is the text null, so the second adId test
                                // matches rows whose adId holds that word, not SQL NULL values.
                                String[] args = new String[]{adPositionId, "1", cv.getAsString("adId"), "null"};

                                // The update changes every matching row of the position, so
                                // several stored rows can receive the same values from one entry.
                                if (db.update("UnitStrategy", cv,
                                        "adPositionId=? and sourceType=? and (adId=? or adId=?)", args) == 0) {
                                    // no existing row was updated, so insert it as a new one
                                    cv.put("echelonLevel", echelonLevel);
                                    cv.put("indexInEchelon", indexInEchelon);
                                    cv.put("createdTimeInMS", strategyCreateTime);
                                    cv.put("interval", strategyInterval);

                                    rowId = db.insert("UnitStrategy", null, cv);
                                }
                            } else {
                                rowId = db.insert("UnitStrategy", null, cv);
                            }
                            total += rowId;
                        }
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                // The transaction is committed only when the loop finishes; an exception thrown
                // inside the loop rolls it back.
                db.endTransaction();

                // Pairs with the openDatabase call at the start of this branch.
                closeDatabase();
            }
        }
        return total;
    }

    /**
     * Sets the res column to an empty string for the position's sourceType "1" rows whose adId
     * equals adsourceId or the text null. It returns the number of rows changed and runs outside a
     * transaction.
     */
    public synchronized long clearRes(String adPositionId, String adsourceId){
        SQLiteDatabase db = openDatabase();
        String whereClause = "adPositionId=? and sourceType=? and ("
                + "adId=? or adId=?)";

        String[] whereArgs = new String[]{adPositionId, "1", adsourceId, "null"};
        ContentValues cv = new ContentValues();
        cv.put("res", "");//硬编码

        long count = db.update("UnitStrategy", cv, whereClause, whereArgs);

        closeDatabase();

        return count;
    }

    /**
     * Reads every row of the listed positions, whatever their sourceType or stored ads.
     */
    public synchronized Map<String, AdGroup> loadStrategies(String sessionKey, String... positionIds) {
        return queryStrategies(sessionKey, false, positionIds);
    }

    /**
     * Returns null when no ids are given. Otherwise it returns a map, possibly empty, that holds
     * only positions with at least one usable row, each built by toStrategy with type "2". With
     * checkOffers, only sourceType "1" rows that carry at least one parsed ad are used. Rows of
     * one position are merged in cursor order, so the first row read supplies the group's session,
     * error and timing fields.
     */
    public synchronized Map<String, AdGroup> queryStrategies(String sessionKey, boolean checkOffers, String... positionIds) {
        Map<String, AdGroup> result = null;

        if (positionIds == null || positionIds.length == 0) {
            return result;
        }
        StringBuilder whereClause = new StringBuilder(positionIds.length * 3);
        // The ids are joined with OR inside parentheses, so the appended sourceType test applies
        // to every id. For example, ids a and b give "(adPositionId=? OR adPositionId=?) AND
        // sourceType=?".
        whereClause.append("(");
        for (int i = 0; i < positionIds.length; i++) {
            whereClause.append("adPositionId");
            whereClause.append("=?");
            if (i != positionIds.length - 1) {
                whereClause.append(" OR ");
            }
        }
        whereClause.append(")");

        String[] whereArgs;
        if (checkOffers) {
            whereClause.append(" AND ");
            whereClause.append("sourceType");
            whereClause.append("=?");

            // The "1" goes last so it binds to the sourceType placeholder that follows all the id
            // placeholders.
            List<String> as = JsonUtils.arrayToList(positionIds);
            as.add("1");

            whereArgs = new String[as.size()];
            whereArgs = as.toArray(whereArgs);
        } else {
            whereArgs = positionIds;
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("UnitStrategy", null, whereClause.toString(), whereArgs, null, null, null);

        result = new HashMap<>();
        Map<String, PositionOffers> offers = new HashMap<>();
        while (cursor.moveToNext()) {
            PositionOffers po = readStrategy(cursor, checkOffers);
            if (po == null) {
                continue;
            }
            PositionOffers old = offers.get(po.positionId);
            if (old != null) {
                old.merge(po);
            } else {
                offers.put(po.positionId, po);
            }
        }
        cursor.close();

        closeDatabase();

        // Walking positionIds rather than the offers map keeps only the requested ids. A repeated
        // id just rewrites the same key with a new AdGroup.
        for (String positionId : positionIds) {
            PositionOffers po = offers.get(positionId);
            if (po != null) {
                result.put(positionId, po.toStrategy(sessionKey, "2"));
            }
        }

        return result;
    }

    /**
     * Returns null for a null cursor, an empty adPositionId, or, with checkOffers, a row whose res
     * yields no ads. Otherwise it returns a PositionOffers that carries the row's group-level
     * fields. Only when adId is non-empty does it also get one AdEntry built from the remaining
     * columns. A placeholder row stored with an empty adId therefore yields a group with no
     * offers.
     */
    private synchronized PositionOffers readStrategy(Cursor cursor, boolean checkOffers) {
        if (cursor == null) return null;

        String positionId = cursor.getString(cursor.getColumnIndex("adPositionId"));
        String adSourceKey = cursor.getString(cursor.getColumnIndex("adId"));

        if (TextUtils.isEmpty(positionId)) return null;

        String res = cursor.getString(cursor.getColumnIndex("res"));
        // res is parsed before the checkOffers test because that test needs the parsed ad list.
        List<NativeAdData> realAds = AdResponseParser.parseNativeAds(JsonUtils.parseJsonArray(res));

        if (checkOffers && (realAds == null || realAds.size() == 0)) {
            return null;
        } else {
            String sessionKey = cursor.getString(cursor.getColumnIndex("sessionId"));
            int echelonLevel = cursor.getInt(cursor.getColumnIndex("echelonLevel"));
            int indexInEchelon = cursor.getInt(cursor.getColumnIndex("indexInEchelon"));
            long createTime = cursor.getLong(cursor.getColumnIndex("createdTimeInMS"));
            long refreshTime = cursor.getLong(cursor.getColumnIndex("offerCreatedTimeInMS"));
            long interval = cursor.getLong(cursor.getColumnIndex("interval"));
            long ttl = cursor.getLong(cursor.getColumnIndex("expiredTime"));
            String sourceType = cursor.getString(cursor.getColumnIndex("sourceType"));
            String placementId = cursor.getString(cursor.getColumnIndex("classData"));
            String adClassName = cursor.getString(cursor.getColumnIndex("className"));
            String clickTrackingUrls = cursor.getString(cursor.getColumnIndex("clickTracking"));
            String impressionTrackingUrls = cursor.getString(cursor.getColumnIndex("impressionTacking"));
            String nofillTrackingUrls = cursor.getString(cursor.getColumnIndex("noFillingTacking"));
            // These columns are named after the server's keys of the fields they hold.
            String title = cursor.getString(cursor.getColumnIndex("downloadUrl"));
            String description = cursor.getString(cursor.getColumnIndex("clickUrl"));
            String iconUrl = cursor.getString(cursor.getColumnIndex("deepLink"));
            String callToAction = cursor.getString(cursor.getColumnIndex("pkgName"));
            String landingUrl = cursor.getString(cursor.getColumnIndex("contentType"));
            String sourceKey = cursor.getString(cursor.getColumnIndex("adType"));
            String resCode = cursor.getString(cursor.getColumnIndex("resCode"));
            String resMsg = cursor.getString(cursor.getColumnIndex("resMsg"));
            String packageName = cursor.getString(cursor.getColumnIndex("bucketId"));
            int weight = cursor.getInt(cursor.getColumnIndex("weight"));

            PositionOffers offers = new PositionOffers(positionId);
            offers.createdTimeInMS = createTime;
            offers.resCode = resCode;
            offers.resMsg = resMsg;
            offers.interval = interval;
            offers.sessionId = sessionKey;

            if (!TextUtils.isEmpty(adSourceKey)) {
                AdEntry offer = new AdEntry();

                offer.setSourceName(adSourceKey);
                offer.setEchelonLevel(echelonLevel);
                offer.setIndexInEchelon(indexInEchelon);
                offer.setTtl(ttl);
                offer.setLoadTime(createTime);
                // offerCreatedTimeInMS, which each refresh rewrites, becomes the expiry base;
                // createdTimeInMS becomes the load time.
                offer.setExpireBase(refreshTime);
                offer.setSourceType(sourceType);
                offer.setPlacementId(placementId);
                offer.setClassName(adClassName);

                offer.parseConfig(adClassName, placementId);

                offer.setClickUrls(JsonUtils.parseStringList(clickTrackingUrls));
                offer.setImpressionUrls(JsonUtils.parseStringList(impressionTrackingUrls));
                offer.setTrackers(JsonUtils.parseStringList(nofillTrackingUrls));

                //for native
                offer.setDescription(description);
                offer.setIconUrl(iconUrl);
                offer.setTitle(title);
                offer.setCallToAction(callToAction);
                offer.setLandingUrl(landingUrl);
                offer.setSourceKey(sourceKey);
                offer.setAds(realAds);
                offer.setPackageName(packageName);
                offer.setWeight(weight);

                offers.addOffer(offer);
            }
            return offers;
        }
    }

    /**
     * Returns null for a null group. With ad lists, each AdEntry in each non-empty list gives one
     * row holding the group's position, start time, duration, key and error plus the entry's own
     * fields. With null or empty ad lists, it gives one placeholder row. If lists exist but are
     * all empty, the result is an empty list, so no row is written at all.
     */
    private synchronized List<ContentValues> toContentValues(AdGroup strategy) {
        ContentValues cv;
        List<ContentValues> values = null;
        if (strategy == null) {
            return values;
        }
        values = new ArrayList<>();

        List<List<AdEntry>> adLists = strategy.getAdLists();
        if (adLists != null && adLists.size() != 0) {
            for (List<AdEntry> sources : adLists) {
                if (sources == null || sources.size() == 0) {
                    continue;
                }
                for (AdEntry source : sources) {
                    cv = new ContentValues();
                    cv.put("adPositionId", strategy.getGroupName());
                    cv.put("createdTimeInMS", strategy.getStartTime());
                    // A missing error is stored as resCode "0", which toStrategy reads back
                    // as "no error".
                    if (strategy.error == null) {
                        cv.put("resCode", "0");
                    } else {
                        cv.put("resCode", strategy.error.code);
                        cv.put("resMsg", strategy.error.message);
                    }
                    cv.put("interval", strategy.getDuration());
                    cv.put("sessionId", strategy.getGroupKey());

                    cv.put("adId", source.getSourceName());
                    cv.put("echelonLevel", source.getEchelonLevel());
                    cv.put("indexInEchelon", source.getIndexInEchelon());
                    cv.put("expiredTime", source.getTtl());
                    cv.put("sourceType", source.getSourceType());
                    cv.put("classData", source.getPlacementId());
                    cv.put("className", source.getClassName());
                    cv.put("clickTracking", JsonUtils.listToJsonString(source.getClickUrls()));
                    cv.put("impressionTacking", JsonUtils.listToJsonString(source.getImpressionUrls()));
                    cv.put("noFillingTacking", JsonUtils.listToJsonString(source.getTrackers()));

                    //native
                    cv.put("downloadUrl", source.getTitle());
                    cv.put("clickUrl", source.getDescription());
                    cv.put("deepLink", source.getIconUrl());
                    cv.put("pkgName", source.getCallToAction());
                    cv.put("contentType", source.getLandingUrl());
                    cv.put("adType", source.getSourceKey());
                    // serializeAds fills the res column that readStrategy parses back into ads.
                    cv.put("res", source.serializeAds());
                    cv.put("bucketId", source.getPackageName());
                    cv.put("weight", source.getWeight());

                    values.add(cv);
                }
            }
        } else {
            // Only group-level columns are set. The other columns take the table defaults or NULL,
            // so echelon and index read back as 0.
            cv = new ContentValues();
            cv.put("adPositionId", strategy.getGroupName());
            cv.put("adId", "");
            cv.put("createdTimeInMS", strategy.getStartTime());
            cv.put("interval", strategy.getDuration());
            cv.put("sessionId", strategy.getGroupKey());
            if (strategy.error == null) {
                cv.put("resCode", "0");
            } else {
                cv.put("resCode", strategy.error.code);
                cv.put("resMsg", strategy.error.message);
            }
            values.add(cv);
        }
        return values;
    }

    /**
     * Fetches the writable handle when the counter first reaches 1, and fetches it again on any
     * call if the held handle has been closed. Every caller gets the same shared handle.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }

        if (!database.isOpen()) {
            database = helper.getWritableDatabase();
        }

        return database;
    }

    /**
     * Closes the shared handle only when the counter drops to 0 or below; otherwise it just
     * decrements.
     */
    private synchronized void closeDatabase() {
        if (openCount.decrementAndGet() <= 0) {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    /**
     * Collects the rows read for one position. The group-level fields come from the first row, and
     * each later row adds only its AdEntry objects.
     */
    private static class PositionOffers {
        String positionId;
        String sessionId;
        String resCode;
        String resMsg;
        long interval;
        long createdTimeInMS;
        private List<AdEntry> offers;

        PositionOffers(String positionId) {
            this.positionId = positionId;
            offers = new ArrayList<>();
        }

        void addOffer(AdEntry offer) {
            offers.add(offer);
        }

        List<AdEntry> getOffers() {
            return offers;
        }

        /**
         * Appends the other instance's entries and ignores its session, error and timing fields.
         * Null or offer-less input changes nothing.
         */
        void merge(PositionOffers offers) {
            if (offers == null) {
                return;
            }

            List<AdEntry> others = offers.getOffers();
            if (others == null || others.size() == 0) {
                return;
            }

            this.offers.addAll(others);
        }

        /**
         * Offers are grouped by echelonLevel. Echelons are added in ascending order, and within
         * each one the offers are sorted by indexInEchelon. Offers with levels 2, 1 and 2 therefore
         * give the lists [1] and then [2, 2].
         */
        AdGroup toStrategy(String sessionKey, String type) {
            AdGroup group = new AdGroup(positionId);
            group.setDuration(interval);
            group.setStartTime(createdTimeInMS);
            // A null or empty sessionKey falls back to the session id stored with the rows.
            group.setGroupKey(TextUtils.isEmpty(sessionKey) ? sessionId : sessionKey);
            // Any resCode other than "0", including null, produces an error.
            if (!"0".equals(resCode)) {
                group.error = new StrategyError(resCode, resMsg);
            }
            group.setType(type);
            if (offers != null && offers.size() > 0) {
                Map<Integer, List<AdEntry>> tiers = new HashMap<>();
                List<Integer> echelons = new ArrayList<>();

                for (AdEntry offer : offers) {
                    int echelon = offer.getEchelonLevel();
                    List<AdEntry> tier = tiers.get(echelon);
                    if (tier == null) {
                        tier = new ArrayList<>();
                        tiers.put(echelon, tier);
                    }
                    if (!echelons.contains(echelon)) {
                        echelons.add(echelon);
                    }

                    tier.add(offer);
                }

                Collections.sort(echelons, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });

                // Sorts each tier in place by indexInEchelon, so indexes 2 and 0 become 0 then 2.
                // Equal indexes keep their cursor order because Collections.sort is stable.
                Comparator sorter = new Comparator<AdEntry>() {
                    @Override
                    public int compare(AdEntry lhs, AdEntry rhs) {
                        return lhs.getIndexInEchelon() - rhs.getIndexInEchelon();
                    }
                };

                for (int echelon : echelons) {
                    List<AdEntry> tier = tiers.get(echelon);
                    Collections.sort(tier, sorter);
                    group.addAdList(tier);
                }
            }
            return group;
        }
    }
}
