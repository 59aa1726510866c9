package org.dordalin.gallery;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands where the phone listens, for tests: records what the watch sends on a path. */
public class PhoneRecorder extends WearableListenerService {
    public static final List<DataMap> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public void onDataChanged(DataEventBuffer events) {
        for (DataEvent event : events) {
            if ("/SEND_TO_MOBILE".equals(event.getDataItem().getUri().getPath())) {
                RECEIVED.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}
