/*
 * Turns a request's adapter class name into a BaseCustomNetWork and starts its load. A missing
 * class, a class that cannot be created, an adapter whose isSupport() is false, or any exception,
 * including one thrown by loadAd, is reported to the listener as NATIVE_ADAPTER_NOT_FOUND. The
 * result is true only when loadAd returned normally.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.galvalor.stark.common.LifecycleListener;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.StarkStateHandler;

public class CustomNetworkLoader {

    public static boolean loadWithCustomNetwork(@NonNull Context context,
                                                @NonNull AdRequestParameter request,
                                                @NonNull AdLoadListener listener) {

        boolean loadStarted = false;
        // A null or empty name becomes "", which the factory cannot find, so it ends in the catch
        // with NATIVE_ADAPTER_NOT_FOUND.
        String customAdClassName = (request != null &&
                !TextUtils.isEmpty(request.customClassName)) ? request.customClassName : "";

        try {
            BaseCustomNetWork customNetWork =
                    CustomNetworkFactory.createNetwork(customAdClassName.trim());

            if (customNetWork == null || !customNetWork.isSupport()) {
                listener.onLoadFail(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            } else {
                // Set before loadAd, so the request carries the adapter's tag while it loads.
                request.sourceTag = customNetWork.getSourceTag();
                // Only lifecycle requests register the adapter's listener with StarkStateHandler,
                // under the request key.
                if (request instanceof LifecycleAdRequest) {
                    LifecycleListener lifecycleListener =
                            customNetWork.getLifecycleListener();
                    if (lifecycleListener != null) {
                        StarkStateHandler handler =
                                StarkStateHandler.getInstance(context);
                        handler.addLifecycleListener(request.getRequestKey(), lifecycleListener);
                    }
                }
                customNetWork.loadAd(context, request, listener);
                loadStarted = true;
            }
        } catch (Exception e) {
            listener.onLoadFail(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        }
        return loadStarted;
    }
}
