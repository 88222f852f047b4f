/*
 * Holds ad entries as a list of lists for one named group, with a type code, a time window from
 * startTime and duration, and an optional strategy error. Each availability check goes through
 * hasValidAd, which first prunes stale entries with removeExpiredAds, so reading availability
 * changes the lists. clearAdsFor empties the ads of the first entry whose source name matches.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AdGroup {
    /**
     * Public and set from outside. When it is non-null, isAvailable(false) passes without any ads
     * as long as the window is open.
     */
    public StrategyError error;
    private List<List<AdEntry>> adLists;
    private String groupName;
    private String groupKey;
    private long duration;
    private String type;
    private long startTime;

    public AdGroup(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Null or empty lists are skipped, so each stored list is non-empty when added, though later
     * pruning can empty it.
     */
    public void addAdList(List<AdEntry> adList) {
        if (adList == null || adList.size() == 0) {
            return;
        }
        if (adLists == null) {
            adLists = new ArrayList<>();
        }
        adLists.add(adList);
    }

    public List<List<AdEntry>> getAdLists() {
        return adLists;
    }

    /**
     * Stops at the first matching entry and returns true even if that entry's ads were already
     * empty or null.
     */
    public boolean clearAdsFor(String sourceName) {
        if (adLists == null || adLists.size() == 0
                || TextUtils.isEmpty(sourceName)) {
            return false;
        }
        for (List<AdEntry> adList : adLists) {
            for (AdEntry adEntry : adList) {
                if (sourceName.equals(adEntry.getSourceName())) {
                    adEntry.clearAds();
                    return true;
                }
            }
        }
        return false;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isTypeOne() {
        return "1".equals(type);
    }

    public boolean isTypeTwo() {
        return "2".equals(type);
    }

    public String getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * With needsFreshAds, needs an entry whose ads are still fresh; otherwise needs
     * the time window to be open and either a strategy error or a non-empty ad list.
     */
    public boolean isAvailable(boolean needsFreshAds) {
        // Example: needsFreshAds false, window open, error null and one non-empty list gives true.
        // Once the window has closed it gives false however many ads remain.
        return !(needsFreshAds && !hasValidAd(true))
                && !(!needsFreshAds
                && (!isWithinTimeWindow() || error == null && !hasValidAd(false)));
    }

    public boolean hasLoadedAd() {
        return hasValidAd(false);
    }

    /**
     * @param waitingOnly if true, only a list holding an entry whose {@link AdEntry#isWaiting()}
     *                    is false counts; if false, any non-empty list counts.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean hasValidAd(boolean waitingOnly) {
        // Pruning runs before every check, hasLoadedAd included.
        removeExpiredAds();
        if (adLists == null || adLists.size() == 0) {
            return false;
        }
        for (List<AdEntry> adList : adLists) {
            if (adList == null || adList.size() == 0) {
                continue;
            }
            if (waitingOnly) {
                for (AdEntry adEntry : adList) {
                    if (!adEntry.isWaiting()) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    private boolean isWithinTimeWindow() {
        long now = System.currentTimeMillis();
        // Example: with startTime 1000 and duration 500, this holds for any now below 1500.
        return now < startTime || now < startTime + duration;
    }

    /**
     * Drops null entries; timed-out entries get their ads cleared when they are offer sources,
     * otherwise they are removed from their list.
     */
    private void removeExpiredAds() {
        if (adLists == null || adLists.size() == 0) {
            return;
        }
        for (List<AdEntry> adList : adLists) {
            if (adList == null || adList.size() == 0) {
                continue;
            }
            // Walks backwards so that remove(i) does not shift entries not yet visited.
            for (int i = adList.size() - 1; i >= 0; i--) {
                AdEntry adEntry = adList.get(i);
                if (adEntry == null) {
                    adList.remove(i);
                    continue;
                }
                boolean hasAds = adEntry.hasAds();
                // An entry is kept if it has ads that are not waiting, or has no ads and is not
                // expired. hasAds is false for any non-offer entry, so such entries stay only
                // until isExpired turns true.
                if ((hasAds && !adEntry.isWaiting())
                        || (!hasAds && !adEntry.isExpired())) {
                    continue;
                }
                if (adEntry.isOfferSource()) {
                    adEntry.clearAds();
                } else {
                    adList.remove(i);
                }
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
