/*
 * Shows a reward dialog that can display a coin amount taken from its arguments, and passes taps
 * on its button layout to RewardClickListener. onAttach only checks that the host implements
 * RewardSuccessListener; it keeps no reference to it. onCreateView checks the required children
 * and builds the binding that onViewCreated then uses.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import support.RewardDialogBinding
import androidx.viewbinding.ViewBindings

class RewardDialogFragment : BaseDialogFragment() {

    private lateinit var binding: RewardDialogBinding

    override fun onAttach(
        context: Context
    ) {
        super.onAttach(context)

        try {
            context as RewardSuccessListener
        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException(
                context.toString()
                        + " must implement RewardSuccessListener"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(2131558473, container, false)
        // Tracks the ID under test so the exception names the first missing view. All four lookups
        // must succeed before the binding is built.
        var viewID: Int = 2131361914
        val buttonLayout = ViewBindings.findChildViewById<RelativeLayout>(rootView, 2131361914)
        if (buttonLayout != null) {
            viewID = 2131361977
            if (ViewBindings.findChildViewById<ImageView>(rootView, 2131361977) != null) {
                viewID = 2131361996
                val amountText = ViewBindings.findChildViewById<TextView>(rootView, 2131361996)
                if (amountText != null) {
                    viewID = 2131362255
                    if (ViewBindings.findChildViewById<TextView>(rootView, 2131362255) != null) {
                        // The root must be a RelativeLayout, or this cast throws before binding is
                        // assigned.
                        val rootLayout = rootView as RelativeLayout
                        binding = RewardDialogBinding(rootLayout, buttonLayout, amountText)
                        return rootLayout
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(viewID))
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The amount text is set only when arguments exist, contain amount, and enableAds is
        // false. getBoolean returns false when the key is absent, so a missing enableAds also lets
        // the text through. Example: amount 50 gives the text "50 Coins" with a trailing space.
        if (getArguments() != null
            && requireArguments().containsKey("amount") && !requireArguments().getBoolean("enableAds")
        ) {
            val coins: String = requireArguments().getInt("amount").toString() + " Coins "
            binding.amountText.setText(coins)
        }
        // Set whatever the arguments hold, so the button responds to taps once the view exists.
        binding.buttonLayout.setOnClickListener(RewardClickListener(this, 8))
    }
}
