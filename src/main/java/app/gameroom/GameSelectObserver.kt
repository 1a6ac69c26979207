/*
 * Reacts to updates from data that the game select screen observes, and the constructor's kind
 * decides what each value is and how it is handled. Kinds 0 and 1 take a multiplayer start result:
 * they open the game as a join or a create, or show a message chosen by the failure reason. Kind 2
 * takes a coin transaction and refreshes the coin display, the badge and the reward dialog. Any
 * other kind takes a Boolean that either starts a single game or opens the earn flow. Delayed UI
 * work runs in the activity's lifecycleScope, so it is dropped if the activity is destroyed first.
 */
package app.gameroom

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.dialog.RewardDialogFragment
import app.game.ErrorType
import app.game.StartMultiPlayResult
import app.viewmodel.GameViewModel
import app.zendenex.ui.DoAction
import app.zendenex.ui.FailReason
import com.pelrotro.zendenex.ZendenexApplication
import com.pelrotro.zendenex.models.TransactionItem
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.GameSelectActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.remove

class GameSelectObserver(
    private val activity: GameSelectActivity,
    private val kind: Int,
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if an observer of this kind is attached to
                // data of another type, and the same holds for each branch.
                val result = value as StartMultiPlayResult
                Log.i("GameSelect", result.toString())
                if (result.versionManagerResult.success) {
                    // A successful result must carry a game code. A null code throws
                    // IllegalStateException here rather than starting a game without one.
                    checkNotNull(result.gameCode)
                    activity.startMultiPlayerGame(result.gameCode, DoAction.JOIN)
                    activity.analytics?.logEvent(
                        "start_multi_game",
                        "multi_room_joined"
                    )
                } else when (result.versionManagerResult.reason) {
                    FailReason.INCORRECT_CODE -> Toast.makeText(
                        activity,
                        "Incorrect Code! Please check the code you entered",
                        Toast.LENGTH_LONG
                    ).show()

                    FailReason.NO_INTERNET -> Toast.makeText(
                        activity,
                        "Please check your internet connection",
                        Toast.LENGTH_LONG
                    ).show()

                    FailReason.FRIEND_MUST_UPDATE -> Toast.makeText(
                        activity,
                        "Please ask your friend to update the app or alternatively you create a game",
                        Toast.LENGTH_LONG
                    ).show()

                    FailReason.APP_MUST_UPDATE -> Toast.makeText(
                        activity,
                        "Please update your app to join this game",
                        Toast.LENGTH_LONG
                    ).show()

                    else -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG)
                        .show()
                }
            }

            1 -> {
                val result = value as StartMultiPlayResult
                if (result.versionManagerResult.success) {
                    checkNotNull(result.gameCode)
                    // delay does not hold a thread. After withContext returns, the coroutine
                    // resumes on lifecycleScope's main dispatcher, so the dialog and activity
                    // calls run on the UI thread.
                    activity.lifecycleScope.launch {
                        withContext(Dispatchers.IO) { delay(2000L) }
                        activity.dismissGameLoadingDialog()
                        activity.startMultiPlayerGame(
                            result.gameCode,
                            DoAction.CREATE
                        )
                    }
                    // This event is logged at once, about two seconds before the game actually
                    // opens.
                    activity.analytics?.logEvent(
                        "start_multi_game",
                        "multi_room_created"
                    )
                } else {
                    // The failure message below shows right away, while the dialog stays up for
                    // one more second.
                    activity.lifecycleScope.launch {
                        withContext(Dispatchers.IO) { delay(1000L) }
                        activity.dismissGameLoadingDialog()
                    }
                    when (result.versionManagerResult.reason) {
                        FailReason.NO_INTERNET -> Toast.makeText(
                            activity,
                            "Please check your internet connection",
                            Toast.LENGTH_LONG
                        ).show()

                        FailReason.APP_MUST_UPDATE -> Toast.makeText(
                            activity,
                            "Please update your app to create a game",
                            Toast.LENGTH_LONG
                        ).show()

                        // Lacking coins sends the user to the earn flow instead of showing a
                        // message.
                        FailReason.NOT_ENOUGH_COINS -> activity.onEarnClicked()

                        else -> Toast.makeText(activity, "Something went wrong", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }

            2 -> {
                val transaction = value as TransactionItem
                if (transaction.error.error) {
                    when (transaction.error.type) {
                        // A missing user sends the user to the start screen. This activity is not
                        // finished here.
                        ErrorType.UserNull -> {
                            activity.startActivity(
                                Intent(
                                    activity,
                                    StartGameActivity::class.java
                                )
                            )
                            Toast.makeText(
                                activity,
                                "Error: User logged out",
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        else -> Toast.makeText(
                            activity,
                            "Something went wrong",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    // The trailing space is part of the text passed to the coin view, so 150 coins
                    // becomes "150 ".
                    val coinsStr = "${transaction.fsUsers.coins} "
                    activity.binding.coinsView.setCoins(coinsStr)
                    // Only the exact type "Regular" (a signed-in account) shows the badge, and any
                    // other type, such as an anonymous user, hides it.
                    if (transaction.fsUsers.type == "Regular") {
                        activity.binding.premiumBadge.visibility = View.VISIBLE
                    } else {
                        activity.binding.premiumBadge.visibility = View.GONE
                    }
                    // Only a credit from an actual transaction opens the reward dialog. A plain
                    // refresh only updates the display and the badge.
                    if (transaction.isTransaction && transaction.isCredit) {
                        val amount = transaction.amount
                        val supportFragmentManager = activity.supportFragmentManager
                        val dialog = RewardDialogFragment()
                        val bundle = Bundle()
                        // The credited amount is passed to the dialog in its arguments under the
                        // key "amount".
                        bundle.putInt("amount", amount)
                        dialog.arguments = bundle
                        // Replace a reward dialog that is still showing
                        val existing = supportFragmentManager.findFragmentByTag("rewardDisplayDialog")
                        if (existing != null && existing is RewardDialogFragment) {
                            // Dismissing without the state-loss check lets this run even after the
                            // activity has saved its state.
                            existing.dismissAllowingStateLoss()
                        }
                        dialog.show(supportFragmentManager, "rewardDisplayDialog")
                    }
                }
            }

            else -> {
                // A true value starts a single game, and false opens the earn flow instead.
                val canPlay = value as Boolean
                if (canPlay) {
                    activity.showGameLoadingDialog()
                    // The preference key comes from a string resource. It is removed, and the view
                    // model is reset, before the delay, so the board screen starts from cleared
                    // state.
                    ZendenexApplication.preferences.remove(activity.getString(2131886425))
                    // ViewModelProvider(activity) returns the view model held in this activity's
                    // scope, so the reset reaches the same instance the activity's other users
                    // share.
                    ViewModelProvider(activity).get(GameViewModel::class.java).resetGame()
                    activity.lifecycleScope.launch {
                        withContext(Dispatchers.IO) { delay(2000L) }
                        activity.dismissGameLoadingDialog()
                        val intent = Intent(activity, BoardOnlyActivity::class.java)
                        // The board screen receives the "do_action" extra set to "start".
                        intent.putExtra("do_action", "start")
                        activity.startActivity(intent)
                    }
                    // This event is logged at once, before the delayed launch opens the board.
                    activity.analytics?.logEvent("start_game", null)
                } else {
                    activity.onEarnClicked()
                }
            }
        }
    }
}
