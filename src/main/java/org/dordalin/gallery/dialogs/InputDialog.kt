/*
 * Asks the user for a line of text, prefilled with a given value, and returns it to a target
 * fragment. newInstance puts the title and the starting text into the arguments. onCreateView
 * shows them and wires OK and Cancel to FileNamePresenter, which reaches the screen through the
 * InputView methods. The result goes through the target's onActivityResult with the request code
 * given to newInstance.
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
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import org.dordalin.gallery.R
import org.dordalin.gallery.views.dialogs.InputView
import org.dordalin.gallery.presenters.dialogs.FileNamePresenter

class InputDialog : DialogFragment(), InputView {

    private val presenter = FileNamePresenter(this)
    private var inputField: EditText? = null
    /**
     * Keeps the starting text so that returnText can send it back next to the new value.
     */
    private var text = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_dialogs)

        val dialog = super.onCreateDialog(savedInstanceState)
        // Asks for the soft keyboard to be shown when the dialog window gets focus.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dlg_input, container, false)

        inputField = view.findViewById<EditText>(R.id.ed_text) as EditText

        val btOk = view.findViewById<Button>(R.id.bt_ok) as Button
        btOk.setOnClickListener(InputClickListener(action = {presenter.onSave()}))
        val btDismiss = view.findViewById<Button>(R.id.bt_cancel) as Button
        btDismiss.setOnClickListener(InputClickListener(action = {presenter.onCancel()}))

        // The buttons are wired before these checks; if the arguments, title or text are missing,
        // the inflated view is discarded and null is returned.
        val arguments = arguments ?: return null
        val title = arguments.getString("ARG_TITLE") ?: return null
        text = arguments.getString("ARG_TEXT") ?: return null

        dialog.setTitle(title)

        inputField?.setText(text)

        return view
    }

    companion object Factory {

        fun newInstance(fragmentResult: Fragment, requestCode: Int,
                        title: String, text: String = ""): InputDialog {
            val args = Bundle()
            args.putString("ARG_TEXT", text)
            args.putString("ARG_TITLE", title)

            val dialog = InputDialog()
            dialog.setTargetFragment(fragmentResult, requestCode)
            dialog.arguments = args

            return dialog
        }

    }

    /**
     * Returns "" when the view has not been created yet, so callers never get null.
     */
    override fun getInputText(): String {
        val text = inputField?.text
        if (text != null)
            return text.toString()
        return ""
    }

    override fun showNameError() {
        val context = context
        if (context != null) {
            val toast = Toast.makeText(context, R.string.error_album_name, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * The edited value goes under ARG_ALBUM_NAME and the original under ARG_TEXT, so the target
     * can compare them; if "a" is edited to "b", the target gets "b" and "a".
     */
    override fun returnText(newText: String) {
        val intent = Intent()
        intent.putExtra("ARG_ALBUM_NAME", newText)
        intent.putExtra("ARG_TEXT", text)

        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun closeDialog() {
        dialog.dismiss()
    }
}
