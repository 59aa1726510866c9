/*
 * Shows a dialog that collects a node, an album name and an image quality, then hands them to the
 * fragment that opened it. onCreate builds an AlbumDialogPresenter from an album provider and a
 * node loader and creates empty adapters. onCreateView binds the widgets, routes the buttons and
 * node selection to the presenter, attaches this view and starts loadNodes. The presenter then
 * drives which widgets are visible through showLoading, showNodesAndLoading, showAccessStatus and
 * setAlbums, and reads choices back through the getters. Results reach
 * targetFragment.onActivityResult directly, while a new album name comes back from InputDialog
 * under request code 100.
 */
package org.dordalin.gallery.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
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
import android.widget.TextView
import android.widget.Toast

import org.jetbrains.anko.sdk25.coroutines.onItemSelectedListener
import org.dordalin.gallery.R
import org.dordalin.gallery.views.dialogs.TransferSettingsView
import org.dordalin.gallery.items.ItemNode
import org.dordalin.gallery.models.AlbumListProvider
import org.dordalin.gallery.models.NodeLoader
import org.dordalin.gallery.presenters.dialogs.AlbumDialogPresenter
import org.dordalin.liba.media.Logger

class TransferSettingsDialog : DialogFragment(), TransferSettingsView {

    /**
     * Assigned only inside onCreate's context block, so every later presenter call depends on a
     * context having been present there.
     */
    private lateinit var presenter: AlbumDialogPresenter

    /**
     * Position 0 of this list is treated as "no album" by isNoAlbumSelected and getSelectedAlbum.
     */
    private lateinit var adapterAlbums: ArrayAdapter<String>

    /**
     * Only ever appended to by addNodes and never cleared in this class.
     */
    private lateinit var adapterNodes: ArrayAdapter<ItemNode>


    private lateinit var txNodes: TextView

    private lateinit var spNodes: Spinner

    private lateinit var pbWait: ProgressBar

    private lateinit var txAlbums: TextView

    private lateinit var spAlbums: Spinner


    private lateinit var txQuality: TextView

    private lateinit var spQuality: Spinner


    private lateinit var txAccessInfo: TextView

    private lateinit var btOk: Button


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super builds the dialog, so the created dialog picks up the
        // theme.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_dialogs)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With a null context nothing is initialized, and the lateinit fields used in onCreateView
        // would throw.
        context?.let { context ->
            val provider = AlbumListProvider(context)
            val nodeloader = NodeLoader(context)

            presenter = AlbumDialogPresenter(provider,nodeloader)

            // Both adapters start empty and are filled later by presenter callbacks.
            adapterAlbums = ArrayAdapter(activity, android.R.layout.simple_spinner_item, ArrayList())

            adapterNodes = ArrayAdapter(activity, android.R.layout.simple_spinner_item, ArrayList())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        val ret = inflater.inflate(R.layout.dlg_transfer_images,container,false)

        txNodes = ret.findViewById<TextView>(R.id.tx_nodes) as TextView
        spNodes = ret.findViewById<Spinner>(R.id.sp_nodes) as Spinner

        pbWait = ret.findViewById<ProgressBar>(R.id.pb_wait) as ProgressBar

        txAlbums = ret.findViewById<TextView>(R.id.tx_albums) as TextView
        spAlbums = ret.findViewById<Spinner>(R.id.sp_albums) as Spinner

        txQuality = ret.findViewById<TextView>(R.id.tx_quality) as TextView
        spQuality = ret.findViewById<Spinner>(R.id.sp_quality) as Spinner

        txAccessInfo = ret.findViewById<TextView>(R.id.tx_accessInfo) as TextView

        btOk = ret.findViewById<Button>(R.id.bt_ok) as Button

        val cancelButton = ret.findViewById<Button>(R.id.bt_cancel) as Button

        // Cancel goes through the presenter rather than dismissing directly.
        cancelButton.setOnClickListener(ClickHandler { presenter.onCancel() })

        dialog.setTitle(R.string.transfer_settings)

        adapterNodes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        adapterAlbums.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spNodes.adapter = adapterNodes

        spAlbums.adapter = adapterAlbums

        // item selection listener on the nodes spinner
        spNodes.onItemSelectedListener {
            // Selecting a node passes its nodeID to the presenter's selectNode.
            onItemSelected { parent, view, position, id ->

                val nodeItme = adapterNodes.getItem(position)!!
                // The adapter item at the selected position supplies the ID, so the adapter and
                // spinner order must stay in step.
                presenter.selectNode(nodeItme.nodeID)
            }
        }

        // Entries come from R.array.image_quality and are parsed as numbers by getSelectedQuality.
        spQuality.adapter = createQualityAdapter()

        btOk.setOnClickListener(ClickHandler { presenter.onSave() })

        // The view is attached before loadNodes so the presenter can call back into the widgets.
        presenter.setView(this)

        // Loading starts only after setView, so results can be delivered to this view.
        presenter.loadNodes()

        return ret
    }

    private fun createQualityAdapter() : ArrayAdapter<String>{
        // Each entry is expected to be a numeric string such as "720".
        val array = resources.getStringArray(R.array.image_quality)
        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, array)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        return adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Logger.log("Result code = ${requestCode} data = ${data}")

        when(requestCode){

            // 100 matches the request code that showNewAlbumInput passes to InputDialog.
            100 ->{
                // a result without an album name is dropped without passing it on
                data?.let {data ->

                    val renamed_name = data.getStringExtra("ARG_ALBUM_NAME")

                    renamed_name?.let { name ->

                        if(resultCode == Activity.RESULT_OK)
                            // A name that arrives without RESULT_OK is ignored and execution
                            // continues to the super call.
                            presenter.chooseNewAlbum(name)
                    } ?: return

                } ?: return
            }

        }

        // Other request codes, and names that were passed on or ignored, reach the default
        // handling here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun isNoAlbumSelected(): Boolean {
        // The first album entry acts as the "none chosen" placeholder.
        return spAlbums.selectedItemPosition == 0
    }

    override fun getSelectedNode(): ItemNode? = spNodes.selectedItem as? ItemNode

    /**
     * Position 0 yields "", a String item at position 2 such as "Trip" yields "Trip", and a
     * non-String item yields "".
     */
    override fun getSelectedAlbum(): String = if(spAlbums.selectedItemPosition > 0) spAlbums.selectedItem as? String ?: "" else ""

    /**
     * Falls back to 360 when nothing is selected, the item is not a String or it is not numeric;
     * for example "1080" gives 1080 and "high" gives 360.
     */
    override fun getSelectedQuality(): Int {
        val ret = spQuality.selectedItem
        ret?.let { qualityStr ->

            val quality = qualityStr as? String ?: return 360
            val qual_int = quality.toIntOrNull() ?: return 360

            return qual_int
        }
        return 360
    }

    override fun addNodes(list: List<ItemNode>) {
        // Repeated calls add entries again rather than replacing them.
        adapterNodes.addAll(list)
        adapterNodes.notifyDataSetChanged()
    }

    override fun showLoading() {
        // Only the progress bar stays visible, hiding every input and the OK button.
        pbWait.visibility = View.VISIBLE

        txNodes.visibility = View.GONE
        spNodes.visibility = View.GONE

        txAlbums.visibility = View.GONE
        spAlbums.visibility = View.GONE

        txQuality.visibility = View.GONE
        spQuality.visibility = View.GONE

        txAccessInfo.visibility = View.GONE

        btOk.visibility = View.GONE
    }

    override fun showNodesAndLoading() {
        // The node choice stays usable while the albums are still loading.
        txNodes.visibility = View.VISIBLE
        spNodes.visibility = View.VISIBLE

        txAlbums.visibility = View.GONE
        spAlbums.visibility = View.GONE

        txQuality.visibility = View.GONE
        spQuality.visibility = View.GONE

        btOk.visibility = View.GONE

        pbWait.visibility = View.VISIBLE

        txAccessInfo.visibility = View.GONE
    }

    /**
     * Status 2 shows the request text and also triggers presenter.requestSdPermission; status 3 only shows
     * the denial text. Other values leave the previous text in place.
     */
    override fun showAccessStatus(status: Int) {
        txNodes.visibility = View.VISIBLE
        spNodes.visibility = View.VISIBLE

        // OK stays hidden, so nothing can be saved until access is settled.
        btOk.visibility = View.GONE

        pbWait.visibility = View.GONE

        txAlbums.visibility = View.GONE
        spAlbums.visibility = View.GONE

        txQuality.visibility = View.GONE
        spQuality.visibility = View.GONE

        txAccessInfo.visibility = View.VISIBLE

        when(status){

            2 ->{
                txAccessInfo.text = getString(R.string.access_wear_request)
                presenter.requestSdPermission()
            }

            3 ->{
                txAccessInfo.text = getString(R.string.access_wear_deny)
            }
        }
    }

    override fun setAlbums(list: List<String>) {
        // Clearing first makes each call replace the album list, unlike addNodes.
        adapterAlbums.clear()
        adapterAlbums.addAll(list)
        adapterAlbums.notifyDataSetChanged()

        txNodes.visibility = View.VISIBLE
        spNodes.visibility = View.VISIBLE

        txAlbums.visibility = View.VISIBLE
        spAlbums.visibility = View.VISIBLE

        txQuality.visibility = View.VISIBLE
        spQuality.visibility = View.VISIBLE

        btOk.visibility = View.VISIBLE

        pbWait.visibility = View.GONE

        txAccessInfo.visibility = View.GONE
    }

    override fun showNewAlbumInput() {
        val name = getString(R.string.newAlbum)
        // This fragment is the target, so the entered name returns to onActivityResult under code
        // 100.
        InputDialog.newInstance(this,100,name).show(fragmentManager,"INPUT")
    }

    override fun returnSelection(node: ItemNode, albumName: String, quality: Int) {
        val data = Intent()

        // The receiver reads these three extras by the same keys; the dialog is not dismissed
        // here.
        data.putExtra("ARG_ALBUM_NAME",albumName)
        data.putExtra("ARG_NODE",node)
        data.putExtra("ARG_QUALITY",quality)

        // Without a target fragment the result is silently dropped.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK,data)
    }

    override fun showNodesError() {
        context?.let { ctx ->
            val toast = Toast.makeText(ctx,R.string.get_error_nodes, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun showAlbumNameError() {
        context?.let { ctx ->
            val toast = Toast.makeText(ctx,R.string.error_album_name, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    override fun onCancel(di: DialogInterface?) {
        super.onCancel(di)
        // A back press or outside touch reports RESULT_CANCELED in the same way as the cancel
        // path.
        cancelSelection()
    }

    override fun cancelSelection() {
        // The cancel result is sent before the dismissal.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
        dismissDialog()
    }

    override fun dismissDialog() {
        dialog.dismiss()
    }

    override fun onDestroy() {
        // The view is detached here, while presenter.unregister runs in onDismiss.
        presenter.clearView()
        super.onDestroy()
    }

    override fun onDismiss(di: DialogInterface?) {
        presenter.unregister()
        super.onDismiss(di)
    }

    companion object Factory{
        /**
         * The request code comes back as targetRequestCode with every result this dialog reports.
         */
        fun newInstance(targetFragment : Fragment, code : Int) : TransferSettingsDialog{
            val ret = TransferSettingsDialog()

            ret.setTargetFragment(targetFragment, code)

            return ret
        }

    }
}
