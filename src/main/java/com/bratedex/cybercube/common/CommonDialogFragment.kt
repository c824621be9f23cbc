/*
 * Shows a title, a message and up to two buttons in a dialog and reports which button was pressed.
 * Callers build it through newInstance or newCancelableInstance, which pack the four texts into
 * the fragment's arguments and keep the callback in a field. onCreateView inflates the layout over
 * a cleared window background, and onViewCreated reads the texts back, fills and hides views, and
 * wires both buttons to the callback.
 */
package com.bratedex.cybercube.common

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bratedex.cybercube.R
import unnamed.DialogCallback

/**
 * The app's dialog (layout dialog_common): title, message, a cancel and a confirm button. An empty
 * title or cancel text hides that view. Each button closes the dialog and then tells the listener.
 */
class CommonDialogFragment : DialogFragment() {

    /**
     * Held only in memory, unlike the texts in the arguments, which is why onViewCreated checks it
     * before filling any view.
     */
    private var listener: DialogCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Clears the window's default background so it does not frame the inflated layout; the
        // safe calls skip this when there is no dialog window.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_common, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A listener does not survive the fragment being recreated; such a dialog just closes.
        if (listener == null) {
            dismissAllowingStateLoss()
            return
        }
        val args = requireArguments()
        // A missing key reads as null and becomes an empty string, so a title of "" or null hides
        // the title view.
        val title = args.getString(ARG_TITLE).orEmpty()
        val cancelText = args.getString(ARG_CANCEL).orEmpty()

        view.findViewById<TextView>(R.id.tv_title).apply {
            text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        // The message may be null from newInstance; it then shows as empty text, but unlike the
        // title its view is never hidden.
        view.findViewById<TextView>(R.id.tv_tips).text = args.getString(ARG_MESSAGE).orEmpty()
        view.findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancelText
            visibility = if (cancelText.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                dismissAllowingStateLoss()
                listener?.cancelClick()
            }
        }
        view.findViewById<TextView>(R.id.btn_confirm).apply {
            // The confirm button has no hide rule, so an empty confirm text leaves a blank but
            // clickable button.
            text = args.getString(ARG_CONFIRM).orEmpty()
            setOnClickListener {
                dismissAllowingStateLoss()
                listener?.confirmClick()
            }
        }
    }

    companion object {
        /** The listener code a dialog's caller passes when it has no other. */
        const val defaultCode = 0

        private const val ARG_TITLE = "title"
        private const val ARG_MESSAGE = "message"
        private const val ARG_CANCEL = "cancel"
        private const val ARG_CONFIRM = "confirm"

        @JvmStatic
        fun newInstance(
            title: String,
            message: String?,
            cancelText: String,
            confirmText: String,
            listener: DialogCallback,
        ): CommonDialogFragment = newCancelableInstance(title, message, cancelText, confirmText, listener, true)

        /** As newInstance; cancelable says whether Back or a touch outside closes the dialog. */
        @JvmStatic
        fun newCancelableInstance(
            title: String,
            message: String?,
            cancelText: String,
            confirmText: String,
            listener: DialogCallback,
            cancelable: Boolean,
        ): CommonDialogFragment = CommonDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_CANCEL, cancelText)
                putString(ARG_CONFIRM, confirmText)
            }
            this.listener = listener
            isCancelable = cancelable
        }
    }
}
