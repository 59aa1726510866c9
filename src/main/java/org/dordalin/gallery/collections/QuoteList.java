/*
 * Keeps a queue of quote ids waiting to be sent to the wear side, with at most one current entry
 * held in currentWait. addToList queues an id after dropping an earlier queued copy, unless that
 * id is the current entry and its getBucketName flag is true. checkSend calls getNextImage when
 * there is no current entry or its flag is false. getNextImage takes the entry given by h.b,
 * removes it from the list by id and hands that id to WearImageSender. The state-changing methods
 * share the list's monitor; the Object-typed overrides route matching types to typed overloads.
 */
package org.dordalin.gallery.collections;

import java.util.ArrayList;

import kotlin.collections.h;

import org.dordalin.gallery.helpers.WearImageSender;
import org.dordalin.gallery.items.ItemAlbumWithThumbnail;
import org.dordalin.liba.media.Logger;

public final class QuoteList extends ArrayList<ItemAlbumWithThumbnail> {

    /**
     * The entry last handed to the sender, or null when nothing is pending; getNextImage clears it
     * first.
     */
    private ItemAlbumWithThumbnail currentWait;

    public QuoteList() {
        super(0);
    }

    // Removes the first queued quote with the given id, if any.
    private synchronized void removeQuote(long quoteId) {
        // Only the first entry with a matching id is removed; later duplicates stay queued.
        ItemAlbumWithThumbnail itemAlbumWithThumbnail = null;
        for (ItemAlbumWithThumbnail item : this) {
            if (item.getPhotoPath() == quoteId) {
                itemAlbumWithThumbnail = item;
                break;
            }
        }
        if (itemAlbumWithThumbnail != null) {
            super.remove(itemAlbumWithThumbnail);
        }
    }

    public final synchronized boolean addToList$wear_release(long quoteId) {
        boolean isAddQuote;
        ItemAlbumWithThumbnail currentWaitLoc = currentWait;
        // Example: with currentWait holding id 5 and its flag true, addToList(5) returns false and
        // queues nothing; id 7, or id 5 with the flag false, is queued at the tail.
        if (currentWaitLoc != null && quoteId == currentWaitLoc.getPhotoPath() && currentWaitLoc.getBucketName()) {
            isAddQuote = false;
            Logger.INSTANCE.log("[QUOTE] Current quote = " + quoteId);
        } else {
            removeQuote(quoteId);

            Logger.INSTANCE.log("[QUOTE] Add quote = " + quoteId);
            super.add(new ItemAlbumWithThumbnail(quoteId));
            isAddQuote = true;
        }
        return isAddQuote;
    }

    public final synchronized void checkSend$wear_release() {
        ItemAlbumWithThumbnail currentWaitLoc = currentWait;
        // A null current entry also counts as not successful, so checkSend then moves on to the
        // next quote.
        boolean isSuccess = currentWaitLoc != null && currentWaitLoc.getBucketName();

        if (currentWaitLoc != null && !currentWaitLoc.getBucketName()) {
            Logger.INSTANCE.log("[QUOTE] IS FAIL = " + (currentWait != null ? currentWait.getPhotoPath() : null));
        }

        // Move on to the next queued quote unless the current one is still pending
        if (!isSuccess) {
            getNextImage$wear_release();
        }
    }

    public final synchronized void getNextImage$wear_release() {
        // On an empty list currentWait stays null, so a later checkSend tries again.
        currentWait = null;
        if (!isEmpty()) {
            Logger.INSTANCE.log("[QUOTE] getNextImage = " + h.b(this).getPhotoPath());
            currentWait = h.b(this);

            if (currentWait != null) {
                long id = currentWait.getPhotoPath();
                removeQuote(id);

                // The send runs while this list's lock is held.
                WearImageSender.Companion.getInstance().send(id);
            }
        }
    }

    public boolean contains(ItemAlbumWithThumbnail element) {
        return super.contains(element);
    }

    public int getSize() {
        return super.size();
    }

    public int indexOf(ItemAlbumWithThumbnail element) {
        return super.indexOf(element);
    }

    public int lastIndexOf(ItemAlbumWithThumbnail element) {
        return super.lastIndexOf(element);
    }

    public boolean remove(ItemAlbumWithThumbnail element) {
        return super.remove(element);
    }

    public ItemAlbumWithThumbnail removeAt(int index) {
        return super.remove(index);
    }

    @Override
    public final boolean contains(Object obj) {
        // Any other type, including null, gives false without reaching ArrayList.
        if (obj instanceof ItemAlbumWithThumbnail) {
            return contains((ItemAlbumWithThumbnail)obj);
        }
        return false;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof ItemAlbumWithThumbnail) {
            return indexOf((ItemAlbumWithThumbnail)obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ItemAlbumWithThumbnail) {
            return lastIndexOf((ItemAlbumWithThumbnail)obj);
        }
        return -1;
    }

    public final ItemAlbumWithThumbnail removeAtPosition(int index) {
        return removeAt(index);
    }

    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof ItemAlbumWithThumbnail) {
            return remove((ItemAlbumWithThumbnail)obj);
        }
        return false;
    }

    @Override
    public final int size() {
        // getSize calls super.size(), so this override does not recurse.
        return getSize();
    }
}
