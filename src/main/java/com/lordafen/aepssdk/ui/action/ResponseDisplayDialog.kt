/*
 * Shows a modal dialog with a text message and a single OK button. The message travels in the
 * fragment arguments under the IntentExtras message key, so instances should come from
 * newInstance. Back press and outside taps do not close the dialog. The only way out is OK, which
 * calls the OkButtonListener and then dismisses.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.FingerprintConstants

class ResponseDisplayDialog : DialogFragment() {

    private var rootView: View? = null
    /**
     * Lateinit, so setOkButtonListener must be called before OK is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OkButtonListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        rootView = inflater.inflate(R.layout.aeps_dialog_response_display, container, false)
        // Not cancelable, so the listener is always told when the dialog closes through the
        // button.
        isCancelable = false

        // `arguments!!` throws if the dialog was built without newInstance, since nothing else
        // sets the bundle.
        val message = arguments!!.getString(FingerprintConstants.IntentExtras.INSTANCE.messageKey)
        rootView!!.findViewById<TextView>(R.id.messageTextView).text = message

        rootView!!.findViewById<Button>(R.id.okButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The listener runs before dismiss, so its callback still sees the dialog
                // attached.
                listener.onOkButtonClicked()
                dismiss()
            }
        })

        return rootView!!
    }

    fun setOkButtonListener(listener: OkButtonListener) {
        this.listener = listener
    }

    interface OkButtonListener {

        fun onOkButtonClicked()
    }

    companion object {

        /**
         * Creates new instance of this class.
         */
        fun newInstance(message: String): ResponseDisplayDialog {

            // Storing the message in the arguments bundle, not a field, lets it survive the
            // fragment being recreated.
            val bundle = Bundle()
            bundle.putString(FingerprintConstants.IntentExtras.INSTANCE.messageKey, message)
            val responseDialog = ResponseDisplayDialog()
            responseDialog.arguments = bundle

            return responseDialog
        }
    }

}
