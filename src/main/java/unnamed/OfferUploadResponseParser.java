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

            OfferUploadResponse rootAsOfferUploadResponse =
                    OfferUploadResponse.getRootAsOfferUploadResponse(byteBuffer);

            offerUploadResult.logId = rootAsOfferUploadResponse.getLogId();
            offerUploadResult.errorCode = rootAsOfferUploadResponse.getErrorCode();
            offerUploadResult.errorMsg = rootAsOfferUploadResponse.getErrorMsg();
            offerUploadResult.isSuccess = true;
            apiResponse = new ApiResponse<>(offerUploadResult);
        } catch (Exception e) {
            apiResponse = new ApiResponse<>(offerUploadResult);
        }
        return apiResponse;
    }
}
