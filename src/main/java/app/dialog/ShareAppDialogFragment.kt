/*
 * Shows a share dialog whose three bound views close it, share plain text, or share a link through
 * the share dialog held by the host's view model. onAttach stores the host as ShareAppListener.
 * onCreateView checks every required child and builds the binding. onViewCreated attaches
 * ShareOptionClickListener instances, which read listener back from this fragment. On every
 * resume, onResume sizes the window to 90% of the screen width and the full height.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.pelrotro.zendenex.ui.custom.WoodButtonView
import common.DialogBinding
import androidx.viewbinding.ViewBindings

class ShareAppDialogFragment : BaseDialogFragment() {

    /**
     * Set in onAttach and read by ShareOptionClickListener to reach the host activity.
     */
    var listener: ShareAppListener? = null
        private set

    private lateinit var binding: DialogBinding

    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)

        // Rethrowing with the context's name makes a host without ShareAppListener fail at attach
        // time.
        try {
            listener = context as ShareAppListener

        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException(
                context.toString()
                        + " must implement ShareAppListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(2131558467, container, false)
        // Moved forward before each of the seven lookups, so a null result is reported with the ID
        // that was missing.
        var viewID: Int = 2131361915
        val facebookButton = ViewBindings.findChildViewById<WoodButtonView>(rootView, 2131361915)
        if (facebookButton != null) {
            viewID = 2131361921
            val shareButton = ViewBindings.findChildViewById<WoodButtonView>(rootView, 2131361921)
            if (shareButton != null) {
                viewID = 2131361990
                val closeImage = ViewBindings.findChildViewById<ImageView>(rootView, 2131361990)
                if (closeImage != null) {
                    viewID = 2131362019
                    if (ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131362019) != null) {
                        viewID = 2131362156
                        if (ViewBindings.findChildViewById<TextView>(rootView, 2131362156) != null) {
                            viewID = 2131362255
                            if (ViewBindings.findChildViewById<TextView>(rootView, 2131362255) != null) {
                                viewID = 2131362382
                                if (ViewBindings.findChildViewById<ImageView>(rootView, 2131362382) != null) {
                                    // Reached only after every lookup succeeded. The root must be
                                    // a RelativeLayout for this cast to pass.
                                    val rootLayout = rootView as RelativeLayout
                                    binding = DialogBinding(rootLayout, facebookButton, shareButton, closeImage, 23)
                                    return rootLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the last ID tried into a readable name for the error message.
        throw NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewID))
    }

    override fun onResume() {
        super.onResume()
        // When no activity, window manager or display is available, the defaults remain and the
        // size is computed from them.
        val metrics: DisplayMetrics = DisplayMetrics()
        val activity: Activity? = getActivity()
        if (!(activity == null)) {
            val windowManager: WindowManager? = activity.getWindowManager()
            if (!(windowManager == null)) {
                val display: Display? = windowManager.getDefaultDisplay()
                if (!(display == null)) {
                    display.getMetrics(metrics)
                }
            }
        }
        val width: Int = metrics.widthPixels
        val height: Int = metrics.heightPixels
        val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
        val dialog: Dialog = getDialog()!!
        val window: Window = dialog.getWindow()!!
        // Copying the current attributes first keeps the window's other settings. Example: a 720
        // pixel wide screen gives a dialog width of 648.
        params.copyFrom(window.getAttributes())
        params.width = (width * 0.9f).toInt()
        params.height = (height * 1f).toInt()
        val currentDialog: Dialog? = getDialog()
        if (!(currentDialog == null)) {
            val currentWindow: Window? = currentDialog.getWindow()
            if (!(currentWindow == null)) {
                currentWindow.setAttributes(params)
            }
        }
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Option 0 only dismisses, option 1 sends a plain-text share and option 2 opens the link
        // share. The link between each id and its binding field is set only here.
        binding.third.setOnClickListener(ShareOptionClickListener(this, 0))
        binding.second.setOnClickListener(ShareOptionClickListener(this, 1))
        binding.first.setOnClickListener(ShareOptionClickListener(this, 2))
    }
}
