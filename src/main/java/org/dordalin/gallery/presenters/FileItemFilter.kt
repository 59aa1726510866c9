/*
 * Rx predicate that passes only items that are ItemFileInfo instances.
 */
package org.dordalin.gallery.presenters

import io.reactivex.functions.Predicate
import org.dordalin.gallery.items.ItemFileInfo

object FileItemFilter : Predicate<Any> {
    override fun test(t: Any)= t is ItemFileInfo
}
