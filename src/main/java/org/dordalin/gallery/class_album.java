package org.dordalin.gallery;

/**
 * One phone album for the earlier protocol; its name is what the photos' album entries compare
 * with.
 */
public class class_album {
	private final String compare;

	public class_album(String compare) {
		this.compare = compare;
	}

	/**
	 * Compared with the photos' album entries exactly as given.
	 */
	public String getCompare() {
		return compare;
	}
}
