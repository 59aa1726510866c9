package org.dordalin.gallery.store;

import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.experimental.Continuation;

import org.dordalin.gallery.items.ItemAlbumCheck;
import org.dordalin.gallery.items.ItemAlbumWithThumbnail;

/**
 * Store of gallery items, presumably albums, that can be loaded, reordered, selected and
 * persisted.
 */
public interface ItemStore {
    boolean hasItems();

    void selectItem(int position);

    void moveItem(int from, int to);

    // Suspending load; the result is delivered through the continuation.
    Object loadItems(Continuation<? super HashMap<String, ItemAlbumWithThumbnail>> continuation);

    void setItems(HashMap<String, ItemAlbumWithThumbnail> items);

    List<ItemAlbumCheck> getItems();

    void sync();

    void save();
}
