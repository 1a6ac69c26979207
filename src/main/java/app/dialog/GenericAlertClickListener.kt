package app.dialog

import android.view.View

/**
 * Index 0 (close) and 1 (negative) only dismiss. Any other index (positive) dismisses and passes
 * the alert's tagCode to the host.
 */
class GenericAlertClickListener(val owner: GenericAlertFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                owner.dismiss()
            }
            else -> {
                owner.dismiss()
                owner.listener?.onAlertPositive(owner.tagCode)
            }
        }
    }
}
