// Stand-in for Google Play services (not served here): the events handed to a listener.
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.unmodifiableList(events).iterator();
    }

    /**
     * Frees nothing here, unlike Play services.
     */
    public void release() {
    }

    public void close() {
        release();
    }
}
