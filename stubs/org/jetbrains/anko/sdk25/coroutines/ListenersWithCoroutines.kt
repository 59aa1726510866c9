// Stand-in for Anko (not served here): a spinner's item-selected listener from a lambda.
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.AdapterView

/**
 * Runs plain lambdas directly, not Anko's suspend lambdas in coroutines; no onNothingSelected
 * handler.
 */
fun AdapterView<*>.onItemSelectedListener(init: __AdapterView_OnItemSelectedListener.() -> Unit) {
    onItemSelectedListener = __AdapterView_OnItemSelectedListener().apply(init)
}

class __AdapterView_OnItemSelectedListener : AdapterView.OnItemSelectedListener {
    private var selected: ((AdapterView<*>?, View?, Int, Long) -> Unit)? = null

    fun onItemSelected(listener: (AdapterView<*>?, View?, Int, Long) -> Unit) {
        selected = listener
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selected?.invoke(parent, view, position, id)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
