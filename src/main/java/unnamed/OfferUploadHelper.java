/*
 * Stores offers from native ads in a local table and uploads pending offers in the background with
 * Bolts tasks. uploadAd runs only when a context is held and uploading is enabled. It builds an
 * OfferEntry off the main thread and inserts it unless it is already stored; then, on the UI
 * thread, a fresh insert starts uploadPending. uploadPending calls itself again for as long as
 * OfferUploader.uploadPendingOffers returns true. uploadIfNeeded uploads only when the stored
 * count reaches the limit or the interval has passed. Any exception in background work turns into
 * false, which stops the chain.
 */
package unnamed;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.StarkSharedpref;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.StarkConfig;

public class OfferUploadHelper {

  public static void uploadAd(final BaseNativeAd nativeAd) {
    if (ContextHolder.context != null && StarkConfig.isUploadEnabled()) {
      Task.call(new Callable<Object>() {
        @Override public Object call() {
          return upload();
        }

        public Boolean upload() {
          try {
            final OfferEntry record = buildUploadRecord(nativeAd);
            final OfferDao dao = OfferDao.COMPANION.getInstance(ContextHolder.context);
            // A duplicate record is neither inserted nor a trigger for an upload, so the method
            // returns false.
            if (!dao.isInserted(record)) {
              dao.addOfferRecord(record);
              return true;
            }
          } catch (Exception e) {
          }
          return false;
        }
      }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
        @Override public Object then(Task task) {
          return handleResult(task);
        }

        public Boolean handleResult(Task<Object> task) {
          // Runs on the UI thread; only a true result starts the pending upload loop.
          if (task != null && (boolean) task.getResult()) {
            uploadPending();
          }
          return false;
        }
      }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
  }

  // keeps uploading as long as the previous batch succeeded
  private static void uploadPending() {
    Task.call(new Callable<Object>() {
      @Override public Object call() {
        return upload();
      }

      public Boolean upload() {
        boolean ready = false;
        try {
          // True asks for one more round; false or an exception ends the loop.
          ready = OfferUploader.uploadPendingOffers();
        } catch (Exception e) {
        }
        return ready;
      }
    }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
      @Override public Object then(Task task) {
        return handleResult(task);
      }

      public Boolean handleResult(Task<Object> task) {
        if (task != null && (boolean) task.getResult()) {
          uploadPending();
        }
        return false;
      }
    }, Task.UI_THREAD_EXECUTOR).makeVoid();
  }

  private static OfferEntry buildUploadRecord(BaseNativeAd nativeAd) {
    String id = nativeAd.adId;
    String clickUrl = nativeAd.getClickUrl();
    String title = nativeAd.getTitle();
    String description = nativeAd.getText();
    String iconUrl = nativeAd.getIconImageUrl();
    String imageUrl = nativeAd.getMainImageUrl();
    // Age flag is stored as the string "1" when limited and "-1" otherwise.
    String age = nativeAd.isAgeLimited() ? "1" : "-1";
    String status = nativeAd.status;
    return new OfferEntry(id, clickUrl, title, description, iconUrl, imageUrl, age, status);
  }

  public static void uploadIfNeeded() {
    Task.call(new Callable<Object>() {
      @Override public Object call() {
        return upload();
      }

      public Boolean upload() {
        try {
          final int uploadLimit = StarkConfig.getUploadLimit();
          final int offerSize = OfferDao.COMPANION.getInstance(ContextHolder.context).getOfferSize();
          // Reads the last upload time in milliseconds from key "sp_last_upload_t"; the default 0
          // makes the interval check true on first run.
          final long lastUploadTime = StarkSharedpref.getLong("sp_last_upload_t", 0);
          // Minutes converted to milliseconds, e.g. 30 minutes gives 1,800,000 ms.
          final boolean timeExceeded = (System.currentTimeMillis() - lastUploadTime) >= StarkConfig.getUploadIntervalMinutes()
              * 60000L;
          // Either condition is enough; with neither one the task returns false and nothing is
          // uploaded.
          if (offerSize >= uploadLimit || timeExceeded) {
            return OfferUploader.uploadPendingOffers();
          }
        } catch (Exception e) {
        }
        return false;
      }
    }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
      @Override public Object then(Task task) {
        return handleResult(task);
      }

      public Boolean handleResult(Task<Object> task) {
        if (task != null && (boolean) task.getResult()) {
          uploadPending();
        }
        return false;
      }
    }, Task.UI_THREAD_EXECUTOR).makeVoid();
  }
}
