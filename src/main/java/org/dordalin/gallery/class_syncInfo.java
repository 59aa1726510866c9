/*
 * Holds phone photos as three parallel lists. add appends to all three together, so the same index
 * in each list describes one photo. The getters return the lists themselves, not copies.
 */
package org.dordalin.gallery;

import java.util.ArrayList;

/**
 * Every phone photo as three index-aligned lists: id, size and album.
 */
public class class_syncInfo {
	private final ArrayList<String> idList = new ArrayList<>();
	private final ArrayList<String> sizeList = new ArrayList<>();
	private final ArrayList<String> albumList = new ArrayList<>();

	public void add(String id, String size, String album) {
		idList.add(id);
		sizeList.add(size);
		albumList.add(album);
	}

	public ArrayList<String> getIdList() {
		return idList;
	}

	public ArrayList<String> getSizeList() {
		return sizeList;
	}

	public ArrayList<String> getAlbumList() {
		return albumList;
	}
}
