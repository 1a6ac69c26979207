/*
 * Wraps one prize row that the host can include, and bind looks up its text, reward count and
 * include checkbox by id.
 */
package databinding

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.pelrotro.zendenex.R

/**
 * View binding of R.layout.claim_list_item (a prize the host can include).
 */
class ClaimListItemBinding(
    val root: View,
    val claimText: TextView,
    val claimRewardCount: TextView,
    val checkInclude: CheckBox
) {
    companion object {
        /**
         * A missing id sends null into a non-null parameter and throws a NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): ClaimListItemBinding = ClaimListItemBinding(
            view,
            view.findViewById(R.id.claim_text),
            view.findViewById(R.id.claim_reward_count),
            view.findViewById(R.id.check_include)
        )
    }
}
