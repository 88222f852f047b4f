/*
 * Reverses the XOR transform on the response bytes, decodes the upload response and copies its
 * fields into an OfferUploadResult.
 */
package unnamed;

import java.nio.ByteBuffer;

import okhttp3.Response;

public class OfferUploadResponseParser extends BaseResponseParser<OfferUploadResult> {
    @Override
    public ApiResponse<OfferUploadResult> parse(Response response) {
        OfferUploadResult offerUploadResult = new OfferUploadResult();
        ApiResponse<OfferUploadResult> apiResponse;

        try {
            byte[] arrayBytes = response.body().bytes();

            OfferApiUtils.xorBuffer(arrayBytes);
            ByteBuffer byteBuffer = ByteBuffer.wrap(arrayBytes);

            OfferUploadResponse uploadResponse =
                    OfferUploadResponse.getRootAsOfferUploadResponse(byteBuffer);

            offerUploadResult.logId = uploadResponse.getLogId();
            offerUploadResult.errorCode = uploadResponse.getErrorCode();
            offerUploadResult.errorMsg = uploadResponse.getErrorMsg();
            // Marks decoding as done; the server's own verdict stays in errorCode.
            offerUploadResult.isSuccess = true;
            apiResponse = new ApiResponse<>(offerUploadResult);
        } catch (Exception e) {
            // On any failure the result is still wrapped and returned, with isSuccess false.
            apiResponse = new ApiResponse<>(offerUploadResult);
        }
        return apiResponse;
    }
}
