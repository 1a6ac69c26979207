/*
 * Shows a dialog that offers game choices and passes taps on its views to GameSelectClickListener.
 * onAttach requires the host context to implement ResumeGameListener and stores it in listener.
 * onCreateView inflates the layout, checks that every required child exists and builds the
 * binding. onViewCreated then wires the click handlers, so it depends on onCreateView having set
 * binding first. Each time the dialog resumes, onResume sizes its window to 90% of the screen
 * width and the full screen height.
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
import common.DialogBinding
import androidx.viewbinding.ViewBindings

class ResumeGameDialogFragment : BaseDialogFragment() {

    /**
     * Holds the host context after the cast in onAttach. The setter is private, so only this
     * fragment assigns it, and the click listeners read it through the fragment.
     */
    var listener: ResumeGameListener? = null
        private set

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException, so onViewCreated must run after a successful
     * onCreateView.
     */
    private lateinit var binding: DialogBinding

    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)

        // A failed cast is rethrown with a message naming the context. A host that lacks
        // ResumeGameListener therefore fails at attach time rather than later, on a click.
        try {
            listener = context as ResumeGameListener

        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException(
                context.toString()
                        + " must implement ResumeGameListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(2131558472, container, false)
        // Holds the ID currently being checked. Each step of the nested chain moves it forward
        // before the lookup, so when a lookup returns null the exception below names exactly that
        // missing view.
        var viewID: Int = 2131361919
        val newGameLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131361919)
        if (newGameLayout != null) {
            viewID = 2131361923
            val resumeGameLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131361923)
            if (resumeGameLayout != null) {
                viewID = 2131361990
                val closeImage = ViewBindings.findChildViewById<ImageView>(rootView, 2131361990)
                if (closeImage != null) {
                    viewID = 2131362019
                    if (ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131362019) != null) {
                        viewID = 2131362156
                        if (ViewBindings.findChildViewById<TextView>(rootView, 2131362156) != null) {
                            viewID = 2131362192
                            if (ViewBindings.findChildViewById<ImageView>(rootView, 2131362192) != null) {
                                viewID = 2131362255
                                if (ViewBindings.findChildViewById<TextView>(rootView, 2131362255) != null) {
                                    viewID = 2131362293
                                    if (ViewBindings.findChildViewById<TextView>(rootView, 2131362293) != null) {
                                        viewID = 2131362379
                                        if (ViewBindings.findChildViewById<TextView>(rootView, 2131362379) != null) {
                                            viewID = 2131362382
                                            if (ViewBindings.findChildViewById<ImageView>(rootView, 2131362382) != null) {
                                                // Reached only when all ten lookups succeed. The
                                                // root is cast to RelativeLayout, so a layout with
                                                // any other root type throws ClassCastException
                                                // here.
                                                val rootLayout = rootView as RelativeLayout
                                                // Only the two option layouts and the close image
                                                // are kept. The other children are checked for
                                                // presence and then dropped.
                                                binding = DialogBinding(rootLayout, newGameLayout, resumeGameLayout, closeImage, 25)
                                                return rootLayout
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null in the chain falls through to this line. getResourceName turns the saved ID
        // into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewID))
    }

    override fun onResume() {
        super.onResume()
        // If the activity, the window manager or the display is null, metrics keeps its default
        // values and the size below is computed from those.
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
        // Starting from a copy of the current attributes keeps the window's other settings, so
        // only width and height change.
        params.copyFrom(window.getAttributes())
        // Example: a 1080 by 2340 pixel display gives a width of 972 and a height of 2340. toInt
        // drops any fraction.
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
        // Each bound view gets its own listener with option id 0, 1 or 2, and the listener picks
        // its action from that id.
        binding.third.setOnClickListener(GameSelectClickListener(this, 0))
        binding.first.setOnClickListener(GameSelectClickListener(this, 1))
        binding.second.setOnClickListener(GameSelectClickListener(this, 2))
    }
}
