package org.dordalin.gallery;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stands for the other side's listener in tests: records the answers on /SEND_TO_MOBILE and /imageW. */
public class PhoneRecorder extends WearableListenerService {
    public static final List<DataMap> RECEIVED = new CopyOnWriteArrayList<>();

    @Override
    public void onDataChanged(DataEventBuffer events) {
        for (DataEvent event : events) {
            String path = event.getDataItem().getUri().getPath();
            if ("/SEND_TO_MOBILE".equals(path) || "/imageW".equals(path)) {
                RECEIVED.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
            }
        }
    }
}
