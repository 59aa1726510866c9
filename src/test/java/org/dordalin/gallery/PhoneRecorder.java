/*
 * Records, as a WearableListenerService, the data items that arrive and sorts them by path into
 * two static lists so tests can check what was sent. Items on /SEND_TO_MOBILE and /imageW go to
 * RECEIVED, items on /SEND_TO_WEAR go to REQUESTS, and other paths are dropped. The lists outlive
 * each service instance, so tests call clear between cases.
 */
package org.dordalin.gallery;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands for the other side's listener in tests: records answers (/SEND_TO_MOBILE, /imageW) and requests. */
public class PhoneRecorder extends WearableListenerService {
    /**
     * Copy-on-write lists let a test iterate while the service adds, without a
     * ConcurrentModificationException.
     */
    public static final List<DataMap> RECEIVED = new CopyOnWriteArrayList<>();
    /** What the phone sends the watch on /SEND_TO_WEAR. */
    public static final List<DataMap> REQUESTS = new CopyOnWriteArrayList<>();

    public static void clear() {
        RECEIVED.clear();
        REQUESTS.clear();
    }

    public static boolean requested(String target) {
        for (DataMap request : REQUESTS) {
            // A request without ARG_TARGET never matches; target itself must not be null.
            if (target.equals(request.getString("ARG_TARGET"))) return true;
        }
        return false;
    }

    @Override
    public void onDataChanged(DataEventBuffer events) {
        for (DataEvent event : events) {
            String path = event.getDataItem().getUri().getPath();
            if ("/SEND_TO_MOBILE".equals(path) || "/imageW".equals(path)) {
                RECEIVED.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            } else if ("/SEND_TO_WEAR".equals(path)) {
                REQUESTS.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}
