package org.dordalin.gallery.base;

/**
 * Marker type for views. It has no members, so any view contract can extend it.
 */
public interface BaseView {}
