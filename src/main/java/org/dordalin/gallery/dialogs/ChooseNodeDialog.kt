/*
 * Lets the user pick one ItemNode from a spinner and hands the choice back to a target fragment.
 * At first the dialog shows only a progress bar and asks AlbumListPresenter to load items through
 * a NodeLoader. The presenter then drives the screen through the ChooseNodeView callbacks:
 * showNodes fills the spinner, the not-found and error callbacks show toasts, and returnNode or
 * returnCanceled report back. Results reach the target through its onActivityResult with the
 * request code set in newInstance; with no target set, the safe calls drop them.
 */
package org.dordalin.gallery.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast
import org.dordalin.gallery.R
import org.dordalin.gallery.views.dialogs.ChooseNodeView
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.models.NodeLoader
import org.dordalin.gallery.presenters.dialogs.AlbumListPresenter

class ChooseNodeDialog: DialogFragment(), ChooseNodeView {

    private val presenter = AlbumListPresenter(this)

    private lateinit var spNodes: Spinner
    private lateinit var pbWait: ProgressBar
    private lateinit var btOk: Button

    /**
     * Lazy so that context is first read in onCreateView, when the fragment is attached; reading
     * it while detached would throw at the !!.
     */
    private val spAdapter: ArrayAdapter<ItemNode> by lazy {
        ArrayAdapter<ItemNode>(context!!,
                android.R.layout.simple_spinner_item,
                ArrayList<ItemNode>())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_dialogs)

        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.dlg_choose_node, container, false)

        spNodes = view.findViewById<Spinner>(R.id.sp_nodes) as Spinner
        pbWait = view.findViewById<ProgressBar>(R.id.pb_wait) as ProgressBar
        btOk = view.findViewById<Button>(R.id.bt_ok) as Button

        val btCancel = view.findViewById<Button>(R.id.bt_cancel) as Button
        btCancel.setOnClickListener(ActionClickListener(action = {presenter.onCancel()}))

        spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spNodes.adapter = spAdapter

        btOk.setOnClickListener(ActionClickListener(action = {presenter.onSave()}))

        dialog.setTitle(R.string.title_choose_node)

        // The spinner and OK stay hidden until showNodes, so OK cannot be pressed before there is
        // a list to choose from.
        showProgress()

        // A loader cannot be built without a context, so the dialog is then left with no content
        // view.
        val context = context
        if (context != null)
            presenter.loadItems(NodeLoader(context))
        else
            return null

        return view
    }

    companion object Factory {
        fun newInstance(fragment: Fragment): ChooseNodeDialog {
            val dialog = ChooseNodeDialog()
            // Request code 101 is passed back as targetRequestCode in onActivityResult so the target can tell
            // this result apart.
            dialog.setTargetFragment(fragment, 101)
            return dialog
        }
    }

    private fun showProgress() {
        spNodes.visibility = View.GONE
        btOk.visibility = View.GONE
        pbWait.visibility = View.VISIBLE
    }

    /**
     * Replaces the whole list rather than appending to it, then swaps the progress bar out for the
     * spinner and the OK button.
     */
    override fun showNodes(list: List<ItemNode>) {
        spAdapter.clear()
        spAdapter.addAll(list)
        spAdapter.notifyDataSetChanged()
        spNodes.visibility = View.VISIBLE
        btOk.visibility = View.VISIBLE
        pbWait.visibility = View.GONE
    }

    override fun showNodesNotFound() {
        val context = context
        if (context != null) {
            val toast = Toast.makeText(context, R.string.nodes_not_found, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun showNodesError() {
        val context = context
        if (context != null) {
            val toast = Toast.makeText(context, R.string.get_error_nodes, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * Expects showNodes to have filled the spinner; with no items, selectedItem is null and the
     * cast throws.
     */
    override fun getSelectedNode(): ItemNode = spNodes.selectedItem as ItemNode

    /**
     * Sends the node's id and name as ARG_NODE_ID and ARG_NODE_NAME; it does not dismiss, since
     * closing goes through closeDialog.
     */
    override fun returnNode(node: ItemNode) {
        val intent = Intent()
        intent.putExtra("ARG_NODE_ID", node.nodeID)
        intent.putExtra("ARG_NODE_NAME", node.nodeName)

        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun returnCanceled() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, Intent())
        closeDialog()
    }

    override fun closeDialog() {
        dismiss()
    }

    /**
     * The presenter is unbound before super tears the view down, while the views found in
     * onCreateView still exist.
     */
    override fun onDestroyView() {
        presenter.unbind()
        super.onDestroyView()
    }
}
