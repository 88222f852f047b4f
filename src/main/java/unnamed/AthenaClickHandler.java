package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import bolts.Task;

import com.tools.athene.ClickRequest;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Request;

/**
 * A click on an Athena ad: calls its click trackers and opens its landing page, unless the offer
 * asks for a deep link, which the adapter opens.
 */
public class AthenaClickHandler {

    /**
     * For an ad whose source is not an AthenaOffer, this does nothing and returns null.
     */
    public static ClickRequest handleClick(Context context, BaseNativeAd ad) {
        if (!(ad.getSourceAd() instanceof AthenaOffer)) {
            return null;
        }
        final AthenaOffer offer = (AthenaOffer) ad.getSourceAd();
        // The click trackers come from the request params, not from offer.getClickUrls(). They are
        // read now, on the caller's thread.
        final List<String> clickUrls = ad.requestParams.clickUrls;
        // The trackers fire on the background executor. Opening the page does not wait for them.
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                fire(clickUrls);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
        ClickRequest request = new ClickRequest(offer.getActionType(), offer.getLandingUrl(), offer.getDeepLink());
        // A deep-link offer or an empty URL opens nothing here. The returned request tells the
        // caller what to do.
        if (request.getActionType() != ClickRequest.ACTION_DEEP_LINK && !TextUtils.isEmpty(request.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl()));
            // NEW_TASK lets the page start from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no browser
            }
        }
        return request;
    }

    /** GETs each tracking URL; failures are dropped. */
    static void fire(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            try {
                // Blocking, so this must run off the main thread. The body is not read, and close
                // releases the connection.
                HttpRequest.client().newCall(new Request.Builder().url(url).build()).execute().close();
            } catch (Exception e) {
                // tracker not reached
            }
        }
    }
}
