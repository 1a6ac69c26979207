/*
 * Handles clicks in the resume-game dialog by index. Index 0 only dismisses. Index 1 dismisses and
 * then, through the host's view model, spends one coin if there are enough and reports the outcome
 * through errorLiveData. Any other index dismisses and opens BoardOnlyActivity with "do_action"
 * set to "resume". Both action branches cast the listener to GameSelectActivity and log an
 * analytics event.
 */
package app.dialog

import android.content.Intent
import android.view.View
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.GameSelectActivity

class GameSelectClickListener(val owner: ResumeGameDialogFragment, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                owner.dismiss()
            }
            1 -> {
                owner.dismiss()
                owner.listener?.apply {
                    (this as GameSelectActivity).let {
                        // Blocks the calling thread for 300 ms before the coin check.
                        Thread.sleep(300)
                        val coinsUsed = 1
                        val viewModel = it.gameSelectViewModel
                        val hasEnough = viewModel.hasEnoughCoins(coinsUsed)
                        val errorData = viewModel.errorLiveData
                        // spendCoins runs only after hasEnoughCoins(1) returned true, so this
                        // branch never charges the balance without enough coins.
                        if (hasEnough) {
                            viewModel.spendCoins(coinsUsed, "board_play_clicked")
                            // errorLiveData carries true after coins are spent and false when
                            // there are not enough. GameSelectObserver kind 3 acts on this value.
                            errorData.value = true
                        } else {
                            errorData.value = false
                        }
                        it.analytics?.logEvent("game_select_screen", "rg_dialog_new")
                    }
                }
            }
            else -> {
                owner.dismiss()
                owner.listener?.apply {
                    (this as GameSelectActivity).let {
                        val intent = Intent(it, BoardOnlyActivity::class.java)
                        intent.putExtra("do_action", "resume")
                        it.startActivity(intent)
                        it.analytics?.logEvent("game_select_screen", "rg_dialog_resume")
                    }
                }
            }
        }
    }
}
