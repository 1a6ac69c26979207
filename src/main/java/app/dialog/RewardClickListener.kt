package app.dialog

import android.view.View

/** The reward popup's button: closes the popup. */
class RewardClickListener(val owner: RewardDialogFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.dismiss()
    }
}
