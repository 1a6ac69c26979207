/*
 * Shows the join-game dialog: a code input with close, cancel and join controls. onAttach stores
 * the host as the listener, and onCreateView checks the inflated layout's required children and
 * builds the binding. onViewCreated gives each control a JoinGameClickListener, which later reads
 * the code from binding.codeInput. Each time the dialog resumes, its window is sized to 90% of the
 * screen width and the full height.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import bindings.JoinGameBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

class JoinGameFragment : BaseDialogFragment() {

    /**
     * Set in onCreateView; both onViewCreated and JoinGameClickListener read it.
     */
    lateinit var binding: JoinGameBinding

    /**
     * Null until onAttach; a host that does not implement JoinGameListener makes onAttach throw
     * instead.
     */
    var listener: JoinGameListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as JoinGameListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement JoinGameListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558470, container, false)
        // Each required child is checked in order; the id of the first missing one is reported
        var missingId = 2131361913
        // Eight children must exist, but only the two buttons, the close image and the code input
        // are stored.
        val cancelButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361913)
        if (cancelButton != null) {
            missingId = 2131361916
            val joinButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361916)
            if (joinButton != null) {
                missingId = 2131361990
                val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131361990)
                if (closeImage != null) {
                    missingId = 2131362019
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362019) != null) {
                        missingId = 2131362133
                        val codeInput = ViewBindings.findChildViewById<EditText>(view, 2131362133)
                        if (codeInput != null) {
                            missingId = 2131362156
                            if (ViewBindings.findChildViewById<TextView>(view, 2131362156) != null) {
                                missingId = 2131362255
                                if (ViewBindings.findChildViewById<TextView>(view, 2131362255) != null) {
                                    missingId = 2131362382
                                    if (ViewBindings.findChildViewById<ImageView>(view, 2131362382) != null) {
                                        // Assumes the root view is a RelativeLayout; any other
                                        // type throws ClassCastException.
                                        val root = view as RelativeLayout
                                        binding = JoinGameBinding(root, cancelButton, joinButton, closeImage, codeInput)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails; the message names the first missing child.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        val metrics = DisplayMetrics()
        // With no activity, the metrics keep zero values and the window is sized 0 by 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog!!.window!!.attributes)
        // For example, a 1080 px wide screen gives a 972 px wide dialog.
        lp.width = (width * 0.90f).toInt()
        lp.height = (height * 1.0f).toInt()
        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Indexes 0 and 1 only dismiss; index 2 also submits the typed code.
        binding.closeImage.setOnClickListener(JoinGameClickListener(this, 0))
        binding.cancelButton.setOnClickListener(JoinGameClickListener(this, 1))
        binding.joinButton.setOnClickListener(JoinGameClickListener(this, 2))
    }
}
