package org.dordalin.gallery.transfer;

import java.util.List;

import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.items.ItemNode;

/**
 * Contract for listing albums by name, with an empty state.
 */
public interface AlbumView extends BaseView {
    ItemNode getNode();
    void showStatus(int status);
    void showAlbumExists(String oldName, String newName);
    /**
     * Lookup is by name, while showAlbumExists takes both the old and the new name.
     */
    boolean containsAlbum(String name);
    void showAlbums(List<String> albumNames);
    void clearAlbums();
    void showEmptyAlbums();
    void hideEmptyAlbums();
}
