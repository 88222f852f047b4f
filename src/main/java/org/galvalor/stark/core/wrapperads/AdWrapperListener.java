/*
 * Reports a wrapped load: the AdWrapper on success, an AdErrorCode otherwise.
 */
package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.core.AdErrorCode;

public interface AdWrapperListener {
    void onSuccess(AdWrapper wrapper);

    void onFail(AdErrorCode errorCode);
}
