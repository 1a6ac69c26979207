/*
 * Shows the end-of-game dialog: it checks its inflated layout, fills a list from the "u_data"
 * argument, sizes its window to the whole screen and wires three click handlers. onAttach stores
 * the host as the listener, onCreateView builds the binding, and onViewCreated then uses that
 * binding, so it relies on the order in which Android calls them. Each click handler receives this
 * fragment and an index, and reads listener from it only when clicked.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.zendenex.adapter.BoardAdapter
import bindings.GameFinishedBinding
import com.pelrotro.zendenex.ui.custom.WoodButtonView

/**
 * End-of-game dialog listing results in a RecyclerView. The host must implement
 * GameFinishedListener, and the click listeners cast it to PlayZendenexActivity.
 */
class GameFinishedFragment : BaseDialogFragment() {

    /**
     * Set only in onCreateView; reading it before then throws because it is lateinit.
     */
    lateinit var binding: GameFinishedBinding

    /**
     * Null until onAttach; after that it holds the host, because a host of any other type makes
     * onAttach throw.
     */
    var listener: GameFinishedListener? = null
    var adapter: BoardAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = context as GameFinishedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement GameFinishedListener")
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558471, container, false)
        // Each required child is checked in order; the id of the first missing one is reported
        var missingId = 2131361913
        // Eight children must exist, though only the restart and ok buttons, the close image and
        // the recycler view are kept in the binding.
        val restartButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361913)
        if (restartButton != null) {
            missingId = 2131361939
            if (ViewBindings.findChildViewById<LinearLayout>(view, 2131361939) != null) {
                missingId = 2131361920
                val okButton = ViewBindings.findChildViewById<WoodButtonView>(view, 2131361920)
                if (okButton != null) {
                    missingId = 2131361990
                    val closeImage = ViewBindings.findChildViewById<ImageView>(view, 2131361990)
                    if (closeImage != null) {
                        missingId = 2131362019
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131362019) != null) {
                            missingId = 2131362156
                            if (ViewBindings.findChildViewById<TextView>(view, 2131362156) != null) {
                                missingId = 2131362382
                                if (ViewBindings.findChildViewById<ImageView>(view, 2131362382) != null) {
                                    missingId = 2131362569
                                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131362569)
                                    if (recyclerView != null) {
                                        // Assumes the root of the layout is a RelativeLayout; any
                                        // other type throws ClassCastException.
                                        val root = view as RelativeLayout
                                        binding = GameFinishedBinding(root, restartButton, okButton, closeImage, recyclerView)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check fails; getResourceName turns the recorded id into a readable
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // If there is no activity, the metrics keep their zero values and the window is sized 0 by
        // 0.
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val lp = WindowManager.LayoutParams()
        // Starts from the current window attributes so only width and height change; the !! calls
        // throw if the dialog or its window is missing.
        lp.copyFrom(dialog!!.window!!.attributes)
        // A factor of 1.0 keeps the full size, so a 1080 px wide screen gives 1080 px, and the
        // height is handled the same way.
        lp.width = (width * 1.0f).toInt()
        lp.height = (height * 1.0f).toInt()
        dialog?.window?.attributes = lp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without the "u_data" argument, or without a context, the list gets no adapter and shows
        // nothing.
        if (arguments != null && requireArguments().containsKey("u_data")) {
            context?.let {
                adapter = BoardAdapter(it, 4)
                binding.recyclerView.adapter = adapter
                binding.recyclerView.layoutManager = LinearLayoutManager(it)
                // The !! throws if "u_data" is present but maps to null.
                adapter!!.items = requireArguments().getParcelableArrayList("u_data")!!
                adapter!!.notifyDataSetChanged()
            }
        }

        // Indexes 0, 1 and 2 select the dismiss-only, finish and log branches of
        // GameFinishedClickListener.
        binding.closeImage.setOnClickListener(GameFinishedClickListener(this, 0))
        binding.restartButton.setOnClickListener(GameFinishedClickListener(this, 1))
        binding.okButton.setOnClickListener(GameFinishedClickListener(this, 2))
    }
}
