/*
 * Turns an HTTP response into an OfferCheckResult: it reverses the XOR transform on the body
 * bytes, decodes the FlatBuffers check response and copies its fields and id list into the result.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import okhttp3.Response;

public class OfferCheckResponseParser extends BaseResponseParser<OfferCheckResult> {

    @Override
    public ApiResponse<OfferCheckResult> parse(Response response) {
        OfferCheckResult offerCheckResult = new OfferCheckResult();
        ApiResponse<OfferCheckResult> apiResponse = null;

        try {
            byte[] arrayBytes = response.body().bytes();
            // The same array is wrapped next, so decoding relies on xorBuffer changing it in
            // place.
            OfferApiUtils.xorBuffer(arrayBytes);
            ByteBuffer buf  = ByteBuffer.wrap(arrayBytes);

            OfferCheckResponse checkResponse =
                    OfferCheckResponse.getRootAsOfferCheckResponse(buf);

            offerCheckResult.logId = checkResponse.getLogId();
            offerCheckResult.errorCode = checkResponse.getErrorCode();
            offerCheckResult.errorMsg = checkResponse.getErrorMsg();

            ArrayList<String> ids = new ArrayList<>();
            int offerResourceIdsLength = checkResponse.getOfferResourceIdsLength();
            for (int i = 0; i < offerResourceIdsLength; i++) {
                ids.add(checkResponse.getOfferResourceId(i));
            }
            offerCheckResult.offerResourceIds = ids;
            // isSuccess is set only after every field and every id has been read.
            offerCheckResult.isSuccess = true;
            apiResponse = new ApiResponse<>(offerCheckResult);


        }catch (Exception e){
            // Any failure, such as a missing body or a malformed buffer, still returns a wrapped
            // result, keeping whatever fields were copied before it and isSuccess false.
            apiResponse = new ApiResponse<>(offerCheckResult);
        }
        return apiResponse;
    }
}
