/*
 * Uploads a list of files one at a time and reports each item's outcome and a final result to an
 * UploadCallback. Items are taken from a queue in order. Each finished item, whether uploaded,
 * failed or skipped by the interceptor, increments a counter and triggers the next, until the
 * success and failure counts add up to the total fixed at construction. Only one request is in
 * flight at a time, which lets the shared listener use currentItem to know which item it is
 * answering for. onFinished reports true only when no item failed.
 */
package unnamed;

import com.alteria.model.json.UploadFeed;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import com.android.volley.VolleyError;

public class UploadQueue implements Marker {

    private final int total;
    private int successCount;
    private int failCount;
    private Queue<UploadItem> pending;
    private UploadCallback callback;
    private UploadItem currentItem;
    private UploadInterceptor interceptor;
    private HttpRequest<UploadFeed> currentRequest;
    private Class<UploadFeed> feedClass;

    public UploadQueue(List<UploadItem> pendingItems) {
        // The list is copied into a new LinkedList, so later changes to the caller's list do not
        // affect the queue. total is fixed at the size it has now.
        pending = new LinkedList<UploadItem>(pendingItems);
        total = pendingItems.size();
    }

    public void setInterceptor(UploadInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The callback must be set here before the first upload starts, since every item reports
     * through it.
     */
    public void start(UploadCallback callback, Class<UploadFeed> entityClass) {
        this.callback = callback;
        this.feedClass = entityClass;
        uploadNext();
    }

    public interface UploadCallback {
        void onItemStart(UploadItem item);
        void onItemSuccess(UploadQueue queue, UploadFeed uploadFeed, UploadItem item);
        void onItemFail(VolleyError error);
        void onFinished(boolean success);
    }

    public interface UploadInterceptor {
        boolean shouldSkip(UploadItem item);
    }

    private void uploadNext() {
        currentItem = pending.poll();
        // The queue is found empty here only when the list was empty from the start, because after
        // the last item onItemDone reports completion instead. In that case onFinished(true) is
        // reported at once, since failCount is zero.
        if (currentItem == null) {
            callback.onFinished(failCount == 0);
            return;
        }

        // Items the interceptor skips count as successes and get a synthetic feed, so callers see
        // them like uploaded files.
        if (interceptor != null && interceptor.shouldSkip(currentItem)) {
            successCount++;
            callback.onItemSuccess(this, buildFeed(currentItem), currentItem);
            onItemDone();
        } else {
            currentRequest = RequestBuilder.create();
            currentRequest.addFilePart("file", currentItem.filePath);
            currentRequest.send(uploadListener,feedClass);
        }
    }

    private UploadFeed buildFeed(UploadItem item) {
        UploadFeed uploadFeed = new UploadFeed();
        uploadFeed.successFile = item.filePath;
        // The size is encoded as "width:height", e.g. 640 by 480 gives "640:480".
        uploadFeed.retSizeFile = item.width + ":" + item.height;
        return uploadFeed;
    }

    private void onItemDone() {
        if (isFinished()) {
            callback.onFinished(failCount == 0);
        } else {
            uploadNext();
        }
    }

    private boolean isFinished() {
        // Completion is judged by the counts, not by the queue being empty.
        return failCount + successCount == total;
    }


    private HttpRequest.ResponseListener<UploadFeed> uploadListener = new HttpRequest.ResponseListener() {

        @Override
        public void onResponse(Object response) {
            handleFeed((UploadFeed) response);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onRetry() {
            callback.onItemStart(currentItem);
        }

        public void handleFeed(UploadFeed response) {
            successCount++;
            callback.onItemSuccess(UploadQueue.this, response, currentItem);
            onItemDone();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure does not stop the queue: the remaining items still upload, and the final
            // result becomes false.
            failCount++;
            callback.onItemFail(error);
            onItemDone();
        }
    };

    public void cancel() {
        // Cancels only the request currently in flight.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
    }

    public static class UploadItem {
        public String filePath;
        public int width;
        public int height;
        public Object source;
    }
}
