package org.dordalin.gallery;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.wearable.Asset;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * MediaStore queries of the phone's photos and albums for ListeinSerivice.
 */
public class helper {
	private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	private final Context context;

	public helper(Context context) {
		this.context = context;
	}

	/**
	 * Every query sorts by _ID, so repeated calls list the photos in the same order. getHash
	 * depends on that.
	 */
	private Cursor query(String[] projection, String selection, String[] args) {
		return context.getContentResolver().query(IMAGES, projection, selection, args,
				MediaStore.Images.Media._ID);
	}

	/**
	 * Adds one row per photo (id, size and album) in a single call, so the three lists keep the
	 * same length. A null cursor gives an empty info.
	 */
	public class_syncInfo getAlbumInfo() {
		class_syncInfo info = new class_syncInfo();
		Cursor cursor = query(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				info.add(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			}
			cursor.close();
		}
		return info;
	}

	/** The albums in the order their first photo comes. */
	public ArrayList<class_album> getAlbums() {
		ArrayList<class_album> albums = new ArrayList<>();
		// LinkedHashSet drops repeated names but keeps first-seen order: photos in Trip, Home,
		// Trip give Trip, Home.
		for (String name : new LinkedHashSet<>(getAlbumInfo().getAlbumList())) {
			albums.add(new class_album(name));
		}
		return albums;
	}

	/** Changes whenever a photo's id, size or album does. */
	public String getHash() {
		class_syncInfo info = getAlbumInfo();
		// String and List hash codes depend only on content, so the same photos give the same hex
		// string on every run.
		return Integer.toHexString(Arrays.asList(info.getIdList(), info.getSizeList(), info.getAlbumList()).hashCode());
	}

	/** The photo, or null when the id is unknown or its file does not decode. */
	public class_image getPhoto(String id) {
		class_image image = null;
		Cursor cursor = query(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE },
				MediaStore.Images.Media._ID + "=?", new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// DATA is the file path. The picture is decoded at full size.
				Bitmap bitmap = BitmapFactory.decodeFile(cursor.getString(0));
				if (bitmap != null) image = new class_image(id, cursor.getString(1), bitmap);
			}
			cursor.close();
		}
		return image;
	}

	/** The photo's value in that column, or null when the id is unknown. */
	private String find(String id, String column) {
		String value = null;
		Cursor cursor = query(new String[] { column }, MediaStore.Images.Media._ID + "=?", new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) value = cursor.getString(0);
			cursor.close();
		}
		return value;
	}

	/** The photo's file, or null when the id is unknown. */
	public String getFilePath(String id) {
		return find(id, MediaStore.Images.Media.DATA);
	}

	/** The photo's content Uri, or null when the id is unknown. */
	public Uri getUriPath(String id) {
		// Reading the id back checks that the photo exists before the Uri is built. An unknown id
		// gives null.
		String found = find(id, MediaStore.Images.Media._ID);
		return found == null ? null : ContentUris.withAppendedId(IMAGES, Long.parseLong(found));
	}

	public Asset toAsset(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 80 of 100. The asset carries the compressed bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		return Asset.createFromBytes(stream.toByteArray());
	}
}
