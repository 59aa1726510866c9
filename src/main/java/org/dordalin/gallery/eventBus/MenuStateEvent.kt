package org.dordalin.gallery.eventBus

/**
 * Turns the title menu off (30) or on (31).
 */
class MenuStateEvent(val code: Int)
