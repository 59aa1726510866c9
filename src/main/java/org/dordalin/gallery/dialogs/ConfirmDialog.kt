/*
 * Asks the user to confirm an action and reports the answer to a target fragment. newInstance
 * stores the caller's data and an optional title and text in the arguments, and onCreateView shows
 * them. The OK and Cancel buttons go to ActionPresenter, and so do a back press or an outside
 * touch. The presenter answers through returnConfirmed, returnCanceled and closeDialog, which
 * deliver the result through the target's onActivityResult.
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
import android.widget.Button
import android.widget.TextView
import org.dordalin.gallery.R
import org.dordalin.gallery.views.dialogs.ConfirmView
import org.dordalin.gallery.presenters.dialogs.ActionPresenter

class ConfirmDialog : DialogFragment(), ConfirmView {
    
    private val presenter = ActionPresenter(this)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_dialogs)

        return super.onCreateDialog(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The two-argument getString falls back to the default string when the key is absent, so a
        // missing title or text shows the default; null comes only from missing arguments.
        val title = arguments?.getString("ARG_TITLE", getString(R.string.title_confirm_removing))
        val confirmText = arguments?.getString("ARG_TEXT", getString(R.string.you_are_sure))

        if (title == null || confirmText == null)
            return null

        val view = inflater.inflate(R.layout.dlg_confirm_fragment, container, false)
        (view.findViewById<TextView>(R.id.tx_text) as TextView).text = confirmText
        (view.findViewById<Button>(R.id.bt_ok) as Button).setOnClickListener(ConfirmClickListener(action = {presenter.onConfirm()}))
        (view.findViewById<Button>(R.id.bt_cancel) as Button).setOnClickListener(ConfirmClickListener(action = {presenter.onDismiss()}))

        dialog.setTitle(title)

        return view
    }

    companion object Factory {
        /**
         * The request code defaults to 105. data and data2 are never shown to the user; they
         * travel in the arguments and come back in the result Intent.
         */
        fun newInstance(fragmentResult: Fragment,
                        requestCode: Int = 105,
                        title: String = "",
                        text: String = "",
                        data: String,
                        data2: String = ""): ConfirmDialog {

            val args = Bundle()
            args.putString("ARG_DATA", data)
            args.putString("ARG_DATA2", data2)
            // An empty title or text keeps the default one.
            if (title.length > 0)
                args.putString("ARG_TITLE", title)
            if (text.length > 0)
                args.putString("ARG_TEXT", text)

            val dialog = ConfirmDialog()
            dialog.arguments = args
            dialog.setTargetFragment(fragmentResult, requestCode)

            return dialog
        }
    }

    override fun returnConfirmed() {
        val intent = Intent()
        // Copies every argument back, so the target receives ARG_DATA and ARG_DATA2, plus
        // ARG_TITLE and ARG_TEXT when they were set; with data "42" the result carries ARG_DATA
        // "42".
        intent.putExtras(arguments)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun returnCanceled() {
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_CANCELED, null)
    }

    override fun closeDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Sends a back press or an outside touch down the same path as the Cancel button.
     */
    override fun onCancel(dialogInterface: DialogInterface) {
        presenter.onDismiss()
        super.onCancel(dialogInterface)
    }
}
