/*
 * Shows the gallery settings held by a GallerySettings store and sends each user change back
 * through a QualityPresenter, which reports to the screen through the DialogView callbacks.
 * onCreateView inflates the layout and builds the presenter only when a context is present. It
 * then binds every widget, fills them from the presenter and only after that attaches the
 * listeners. Results arriving with request code 101 open a confirm dialog for the chosen node id,
 * and code 105 starts image removal. The home button applies pending changes, and onDestroyView
 * drops the presenter so later callbacks do nothing.
 */
package org.dordalin.gallery.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.Switch
import android.widget.Toast

import org.dordalin.gallery.R
import org.dordalin.gallery.dialogs.CheckedChangeAdapter
import org.dordalin.gallery.dialogs.ChooseNodeDialog
import org.dordalin.gallery.dialogs.ClickHandler as ClickAdapter
import org.dordalin.gallery.dialogs.ConfirmDialog
import org.dordalin.gallery.models.GallerySettings
import org.dordalin.gallery.presenters.QualityPresenter
import org.dordalin.gallery.transfer.DialogView
import org.dordalin.liba.PublicConstants.ControlMethod
import org.dordalin.liba.PublicConstants.IndicatorPosition
import org.dordalin.liba.PublicConstants.Quality
import org.dordalin.liba.PublicConstants.SortMethod

class SettingsFragment: Fragment(), DialogView {

    /**
     * Null before onCreateView, when no context was available there, and after onDestroyView;
     * every use goes through ?. so those states turn calls into no-ops.
     */
    private var presenter: QualityPresenter? = null
    /**
     * These lateinit widget fields are assigned only inside the context check in onCreateView, and
     * reading one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var btRemoveAll: Button
    private lateinit var swAlwaysOn: Switch
    private lateinit var swTurbo: Switch
    private lateinit var rbQualityLow: RadioButton
    private lateinit var rbQualityNormal: RadioButton
    private lateinit var rbQualityHigh: RadioButton
    private lateinit var rbControlRedDot: RadioButton
    private lateinit var rbControlSimple: RadioButton
    private lateinit var rbSortId: RadioButton
    private lateinit var rbSortName: RadioButton
    private lateinit var rbIndocatorHide: RadioButton
    private lateinit var rbIndocatorUp: RadioButton
    private lateinit var rbIndocatorCenter: RadioButton
    private lateinit var rbIndocatorBottom: RadioButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onOptionsItemSelected to receive the home item that triggers applyChanges.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.settings, container, false)
        // Copying the property into a local lets the null check smart-cast it for the
        // GallerySettings constructor.
        val context = context
        if (context != null) {
            val settings = GallerySettings(context)
            presenter = QualityPresenter(this, settings)
            // The !! makes a missing view id fail here with a NullPointerException rather than
            // later in a listener.
            btRemoveAll = root.findViewById(R.id.bt_remove_all)!!
            swAlwaysOn = root.findViewById(R.id.sw_always_on)!!
            swTurbo = root.findViewById(R.id.sw_turbo)!!
            rbQualityLow = root.findViewById(R.id.rb_quality_low)!!
            rbQualityNormal = root.findViewById(R.id.rb_quality_normal)!!
            rbQualityHigh = root.findViewById(R.id.rb_quality_high)!!
            rbControlRedDot = root.findViewById(R.id.rb_control_red_dot)!!
            rbControlSimple = root.findViewById(R.id.rb_control_simple)!!
            rbSortId = root.findViewById(R.id.rb_sort_id)!!
            rbSortName = root.findViewById(R.id.rb_sort_name)!!
            rbIndocatorHide = root.findViewById(R.id.rb_indocator_hide)!!
            rbIndocatorUp = root.findViewById(R.id.rb_indocator_up)!!
            rbIndocatorCenter = root.findViewById(R.id.rb_indocator_center)!!
            rbIndocatorBottom = root.findViewById(R.id.rb_indocator_bottom)!!
            // Showing values before binding matters for the switches: setting isChecked on a
            // switch that already has a checked-change listener would call setAlwaysOn or setTurbo
            // with the stored value.
            presenter?.let {
                showSettings(it)
                bindListeners(it)
            }
        }
        return root
    }

    private fun showSettings(presenter: QualityPresenter) {
        swAlwaysOn.isChecked = presenter.getAlwaysOn()
        swTurbo.isChecked = presenter.getTurbo()
        // This when is a statement with no else, so a value without a branch leaves every quality
        // button as the layout set it.
        when (presenter.getQuality()){
            Quality.LOW -> rbQualityLow.isChecked = true
            Quality.NORMAL -> rbQualityNormal.isChecked = true
            Quality.HIGH -> rbQualityHigh.isChecked = true

        }
        when (presenter.getControlMethod()){
            ControlMethod.RED_DOT -> rbControlRedDot.isChecked = true
            ControlMethod.SIMPLE -> rbControlSimple.isChecked = true
        }
        when (presenter.getSortMethod()){
            SortMethod.byName -> rbSortName.isChecked = true
            SortMethod.byID -> rbSortId.isChecked = true
        }
        when (presenter.getIndicatorPosition()){
            IndicatorPosition.hide -> rbIndocatorHide.isChecked = true
            IndicatorPosition.up -> rbIndocatorUp.isChecked = true
            IndicatorPosition.center -> rbIndocatorCenter.isChecked = true
            IndicatorPosition.bottom -> rbIndocatorBottom.isChecked = true
        }
    }

    private fun bindListeners(presenter: QualityPresenter) {
        btRemoveAll.setOnClickListener(ClickAdapter{presenter.removeAll()})
        // Switches report through checked-change listeners, while the radio buttons further down
        // use click listeners, so only user taps, not isChecked assignments, reach the radio
        // setters.
        swAlwaysOn.setOnCheckedChangeListener(CheckedChangeAdapter{_, isChecked -> presenter.setAlwaysOn(isChecked)})
        swTurbo.setOnCheckedChangeListener(CheckedChangeAdapter { buttonView, isChecked -> presenter.setTurbo(isChecked)})
        rbQualityLow.setOnClickListener(ClickAdapter { presenter.setQuality(Quality.LOW) })
        rbQualityNormal.setOnClickListener(ClickAdapter { presenter.setQuality(Quality.NORMAL) })
        rbQualityHigh.setOnClickListener(ClickAdapter { presenter.setQuality(Quality.HIGH) })
        rbControlRedDot.setOnClickListener(ClickAdapter { presenter.setControlMethod(ControlMethod.RED_DOT) })
        rbControlSimple.setOnClickListener( ClickAdapter{ presenter.setControlMethod(ControlMethod.SIMPLE) })
        rbSortId.setOnClickListener(ClickAdapter{ presenter.setSortMethod(SortMethod.byID) })
        rbSortName.setOnClickListener(ClickAdapter{ presenter.setSortMethod(SortMethod.byName) })
        rbIndocatorHide.setOnClickListener( ClickAdapter{ presenter.setIndicatorPosition(IndicatorPosition.hide) })
        rbIndocatorUp.setOnClickListener(ClickAdapter{ presenter.setIndicatorPosition(IndicatorPosition.up) })
        rbIndocatorCenter.setOnClickListener(ClickAdapter{ presenter.setIndicatorPosition(IndicatorPosition.center)  })
        rbIndocatorBottom.setOnClickListener(ClickAdapter{ presenter.setIndicatorPosition(IndicatorPosition.bottom) })
    }

    /**
     * Shown only while attached, because context is null otherwise and the toast is skipped.
     */
    override fun showSaved() {
        context?.let {
            Toast.makeText(it, R.string.settings_saved, Toast.LENGTH_SHORT).show()
        }
    }

    override fun showRemoveStarted(){
        activity?.let {
            Toast.makeText(it, R.string.remove_started, Toast.LENGTH_SHORT).show()
        }
    }

    override fun close() {
        // Finishes the whole hosting activity, not just this fragment.
        activity?.finish()
    }

    override fun chooseNode() {
        // Passes this fragment to the dialog factory; the dialog goes onto the fragment manager
        // under the tag CHOOSE_NODE.
        ChooseNodeDialog.newInstance(this).show(fragmentManager, "CHOOSE_NODE")
    }

    private fun showConfirmDialog(nodeId: String) {
        // The node id travels to the dialog as its data argument.
        ConfirmDialog.Factory.newInstance(this, data = nodeId).show(fragmentManager, "CONFIRM")
    }

    /**
     * Home runs applyChanges, and the super result is still returned, so the activity can also
     * react to the same item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            android.R.id.home ->{
                onHomeClicked()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CANCELED is ignored; any other result code, such as RESULT_OK, is handled.
        if (resultCode != Activity.RESULT_CANCELED) {
            // 101: a node was chosen, 105: data was received
            when (requestCode) {
                101 -> {
                    // For example, code 101 with ARG_NODE_ID "n1" opens the confirm dialog with
                    // data "n1". A null intent or a missing extra does nothing.
                    data?.let {
                        val nodeId: String? = it.getStringExtra("ARG_NODE_ID")
                        nodeId?.let {
                            showConfirmDialog(it)
                        }
                    }
                }
                105 -> {
                    // With code 105, the ARG_DATA string is handed unchanged to removeAllImages.
                    // If it is missing, or if the presenter was already cleared, nothing happens.
                    val link: String? = data?.getStringExtra("ARG_DATA")
                    link?.let {
                        presenter?.removeAllImages(it)
                    }
                }
            }
        }
    }



    /**
     * Public, so it can be called from outside as well as from the home menu item; it does nothing
     * once the presenter is null.
     */
    fun onHomeClicked(){
        presenter?.applyChanges()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, the presenter calls in onActivityResult and onHomeClicked become no-ops
        // until a new view creates a new presenter.
        presenter = null
    }

    companion object Factory{
        /**
         * Returns a fragment with no arguments bundle; all state comes from GallerySettings when
         * the view is created.
         */
        fun newInstance(): SettingsFragment{
            return SettingsFragment()
        }
    }
}
