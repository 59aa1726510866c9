package org.dordalin.gallery;

import android.graphics.Bitmap;

/**
 * One phone photo for the earlier protocol: its MediaStore id, size and decoded picture.
 */
public class class_image {
	private final String imageID;
	/**
	 * Kept as text, as it came.
	 */
	private final String size;
	/**
	 * Nothing here recycles the bitmap; whoever holds it decides.
	 */
	private final Bitmap bitmap;

	public class_image(String imageID, String size, Bitmap bitmap) {
		this.imageID = imageID;
		this.size = size;
		this.bitmap = bitmap;
	}

	public String getImageID() {
		return imageID;
	}

	public String getSize() {
		return size;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
