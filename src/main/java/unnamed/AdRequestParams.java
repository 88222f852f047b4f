package unnamed;

/**
 * Request built by the loaders for one ad source. placementId is the position, sourcePlacementId
 * the network's own placement id (the bases hand it to adapters as placementId).
 */
public class AdRequestParams extends LifecycleAdRequest {
    public String placementId;
    public String unitId;
    public String sessionId;
    public int unitRequestType;
    public boolean interactive;
    public boolean clickable;
    public long loadTime;
    public long expireTime;
    public int sourceType;
    public String sourcePlacementId;
    public int weight;
    public long timeout;
    public String strategyId;
    public int echelonLevel;
    public int indexInEchelon;
    public int priority;
    public long cacheDuration;
    /** The strategy's bucket id, reported with the events when set. */
    public String bucketId;
    /** Event clock (SystemClock.elapsedRealtime) of the load's start and steps, for the events' take. */
    public long loadStartTime;
    /**
     * These are elapsedRealtime values, like loadStartTime. A step's duration is the difference:
     * responseTime 1500 minus loadStartTime 1200 is 300 ms.
     */
    public long failTime;
    public long responseTime;
    public long impressionTime;
    public long requestTime;
    public long offerTime;
}
