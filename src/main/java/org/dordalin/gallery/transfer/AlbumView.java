package org.dordalin.gallery.transfer;

import java.util.List;

import org.dordalin.gallery.base.BaseView;
import org.dordalin.gallery.items.ItemNode;

/**
 * Contract for listing albums by name, with an empty state.
 */
public interface AlbumView extends BaseView {
    ItemNode getAlbum();
    void removeAlbum(int position);
    void addAlbum(String title, String path);
    /**
     * Lookup is by name, while addAlbum takes both a title and a path.
     */
    boolean containsAlbum(String name);
    void showAlbums(List<String> albumNames);
    void clearAlbums();
    void showEmptyAlbums();
    void hideEmptyAlbums();
}
