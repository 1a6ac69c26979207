/*
 * Handles clicks in the join-game dialog. Indexes 0 and 1 only dismiss it. Any other index also
 * passes the text typed into codeInput, which may be null, to validateGameCode on the host, which
 * must be a GameSelectActivity.
 */
package app.dialog

import android.view.View
import com.pelrotro.zendenex.ui.GameSelectActivity

class JoinGameClickListener(val owner: JoinGameFragment, val index: Int) : View.OnClickListener {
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
                owner.listener?.apply {
                    val gameCode = owner.binding.codeInput.text?.toString()
                    (this as GameSelectActivity).gameSelectViewModel.validateGameCode(gameCode)
                }
            }
        }
    }
}
