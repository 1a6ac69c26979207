/*
 * Shows a general alert dialog whose title, message and two optional button labels come from its
 * arguments. onAttach stores the host as the listener, and onCreateView checks the layout and
 * builds the binding. onViewCreated then fills the views and gives each clickable view a
 * GenericAlertClickListener holding this fragment and an index. A button whose label is null or
 * empty is hidden. On resume the window is sized to 90% of the screen width and the full height.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import bindings.AlertDialogBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

class GenericAlertFragment : BaseDialogFragment() {

    /**
     * Filled from arguments in onViewCreated; null only when there are no arguments.
     */
    var tagCode: Int? = null
    var alertTitle: String? = null
    var alertMessage: String? = null
    var positiveText: String? = null
    var negativeText: String? = null

    lateinit var binding: AlertDialogBinding

    /**
     * Null until onAttach; after that it holds the host, because other hosts make onAttach throw.
     */
    var listener: GenericAlertListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as GenericAlertListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement GenericAlertListener")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558466, container, false)
        // Each required child is checked in order; the id of the first missing one is reported
        var missingId = 2131361918
        // Seven children must exist; the two buttons, the close image and the two text views go
        // into the binding.
        val negativeButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361918)
        if (negativeButton != null) {
            missingId = 2131361922
            val positiveButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361922)
            if (positiveButton != null) {
                missingId = 2131361990
                val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131361990)
                if (closeImage != null) {
                    missingId = 2131362019
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362019) != null) {
                        missingId = 2131362156
                        val titleText = ViewBindings.findChildViewById<TextView>(view, 2131362156)
                        if (titleText != null) {
                            missingId = 2131362255
                            val messageText = ViewBindings.findChildViewById<TextView>(view, 2131362255)
                            if (messageText != null) {
                                missingId = 2131362382
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131362382) != null) {
                                    // Assumes the root view is a RelativeLayout; any other type
                                    // throws ClassCastException.
                                    val root = view as RelativeLayout
                                    binding = AlertDialogBinding(root, negativeButton, positiveButton, closeImage, titleText, messageText)
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails, naming the first missing child in the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val lp = WindowManager.LayoutParams()
        // The !! calls throw if the fragment has no dialog or the dialog has no window.
        lp.copyFrom(dialog!!.window!!.attributes)
        // Takes 0.90 of the width, so 1080 px becomes 972 px, while the height uses the whole
        // screen.
        lp.width = (width * 0.90f).toInt()
        lp.height = (height * 1.0f).toInt()
        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt gives 0 when arguments exist but lack "tag_code"; each string is null when its
        // key is missing.
        tagCode = arguments?.getInt("tag_code")
        alertTitle = arguments?.getString("alert_tit")
        alertMessage = arguments?.getString("alert_msg")
        positiveText = arguments?.getString("alert_pos")
        negativeText = arguments?.getString("alert_neg")

        // A null title or message leaves its text view empty.
        binding.titleText.text = alertTitle
        binding.messageText.text = alertMessage

        // For example, an empty "alert_pos" hides the positive button, while "Yes" shows it with
        // that label.
        if (positiveText==null||positiveText!!.isEmpty()) {
            binding.positiveButton.visibility = View.GONE
        } else {
            binding.positiveButton.buttonText = positiveText
            binding.positiveButton.visibility = View.VISIBLE
        }
        if (negativeText==null||negativeText!!.isEmpty()) {
            binding.negativeButton.visibility = View.GONE
        } else {
            binding.negativeButton.buttonText = negativeText
            binding.negativeButton.visibility = View.VISIBLE
        }

        // Indexes 0, 1 and 2 go to the close image, the negative button and the positive button.
        binding.closeImage.setOnClickListener(GenericAlertClickListener(this, 0))
        binding.negativeButton.setOnClickListener(GenericAlertClickListener(this, 1))
        binding.positiveButton.setOnClickListener(GenericAlertClickListener(this, 2))
    }
}

/** The label of a wood button; both of its text views show it. */
private var WoodButtonView.buttonText: String?
    get() = colorTextView.text?.toString()
    set(text) = setButtonText(text)
