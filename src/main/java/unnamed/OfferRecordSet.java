/*
 * Result of one offer query: ids in query order and an id-to-entry map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferRecordSet {

    public HashMap<String, OfferEntry> offerMap;
    public ArrayList<String> offerIds;

    public OfferRecordSet() {
        super();
    }
}
