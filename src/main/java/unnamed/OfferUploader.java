/*
 * Runs one offer sync: it reads up to the configured limit of stored offers, asks the check
 * endpoint which ids to keep, deletes the local rows the server did not return, uploads the
 * returned ones and deletes those once the upload succeeds. The whole sync holds the
 * OfferUploader.class lock, so concurrent calls run one after another.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

import org.galvalor.stark.common.StarkSharedpref;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.StarkConfig;

public class OfferUploader {

    /**
     * Returns false with no context, no stored offers, no check response, a failed check or any
     * exception; when the server returned ids it returns the upload's outcome; otherwise it
     * deletes every fetched row and returns false.
     */
    public static boolean uploadPendingOffers() {
        if (ContextHolder.context == null) {
            return false;
        }
        boolean uploaded = false;

        try {
            synchronized (OfferUploader.class) {
                int limit = StarkConfig.getUploadLimit();
                OfferRecordSet offerRecord = OfferDao.COMPANION.getInstance(ContextHolder.context).getOfferRecord(limit);
                ArrayList<String> offerIds = offerRecord.offerIds;

                if (offerIds != null && !offerIds.isEmpty()) {
                    ApiResponse<OfferCheckResult> response = new HttpRequest<>(ContextHolder.context,
                            new OfferCheckRequestBody(offerRecord.offerIds),
                            new OfferCheckResponseParser()).execute();

                    if (response == null) {
                        return false;
                    }

                    OfferCheckResult offerCheckResult = response.data;
                    if (!offerCheckResult.isSuccessful()) {
                        return false;
                    }
                    if (offerCheckResult.offerResourceIds != null
                            && offerCheckResult.offerResourceIds.size() != 0) {
                        HashMap<String, OfferEntry> offerMap = offerRecord.offerMap;
                        ArrayList<OfferEntry> toUpload = new ArrayList<>();

                        // Keeps each returned id that exists locally and removes it from offerIds,
                        // which then holds only ids to delete; e.g. local [a,b,c] and returned
                        // [b,x] upload b, delete a and c, and ignore x.
                        for (String key : offerCheckResult.offerResourceIds) {
                            if (offerMap.get(key) != null) {
                                OfferEntry offerEntry = offerMap.get(key);
                                toUpload.add(offerEntry);
                                offerIds.remove(key);
                            }
                        }
                        for (String offerResId : offerIds) {
                            OfferDao.COMPANION.getInstance(ContextHolder.context).deleteTrackRecord(offerResId);
                        }
                        return uploadOfferList(toUpload);
                    }
                    // The server kept none of them, so every fetched row is deleted.
                    for (String offerResId : offerIds) {
                        OfferDao.COMPANION.getInstance(ContextHolder.context).deleteTrackRecord(offerResId);
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return uploaded;
    }

    private static boolean uploadOfferList(ArrayList<OfferEntry> entries) {
        if (ContextHolder.context == null || entries == null || entries.isEmpty()) {
            return false;
        }
        boolean uploaded = false;
        try {

            // The time is saved before the request, so it records the attempt even when the upload
            // fails.
            StarkSharedpref.setLong("sp_last_upload_t", System.currentTimeMillis());
            ApiResponse<OfferUploadResult> response = new HttpRequest<>(ContextHolder.context,
                    new OfferUploadRequestBody(entries),
                    new OfferUploadResponseParser()).execute();

            // Rows are deleted only once the server has taken them.
            if (response != null && response.data != null && response.data.isSuccess && response.data.errorCode == 0) {
                for (OfferEntry offerEntry : entries) {
                    OfferDao.COMPANION.getInstance(ContextHolder.context).deleteTrackRecord(offerEntry.offerResourceId);
                }
                return true;
            }
        } catch (Exception e) {
        }
        return uploaded;
    }
}
