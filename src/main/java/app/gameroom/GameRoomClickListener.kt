/*
 * Sends taps from the game room's buttons to one shared handler, which picks its behaviour by the
 * action code given when the listener is built: 1 for the guest start button, 0 for the host start
 * button, 2 for leaving the room, and any other value for buying tickets. Each branch reads game
 * state from the activity's gameRoomViewModel and acts through the activity itself. The listener
 * keeps no state beyond the activity and the code.
 */
package app.gameroom

import android.view.View
import android.widget.Toast

import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.ui.GameRoomActivity
import app.zendenex.adapter.ClaimAdapter
import app.zendenex.ui.GameStatus
import app.user.UserIdProvider

/**
 * The action code is fixed for the listener's lifetime, and any unknown code falls through to the
 * ticket purchase branch.
 */
class GameRoomClickListener(private val activity: GameRoomActivity, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            1 -> {
                activity.apply {
                    // A guest can only enter a STARTED game, which is joined with this user's
                    // tickets and the game code; both are forced non-null, so a missing meta,
                    // ticket count or code throws here. A null status gets the waiting toast.
                    if (gameRoomViewModel.gameMeta.value?.gameStatus == GameStatus.STARTED) {
                        joinOrCreateGame(
                            gameRoomViewModel.gameMeta.value?.myUserData?.tickets!!,
                            gameRoomViewModel.gameCode!!,
                            null
                        )
                    } else if (gameRoomViewModel.gameMeta.value?.gameStatus == GameStatus.ENDED) {
                        Toast.makeText(activity, "This game has ended", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            activity,
                            "Please wait for host to start game",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Logged and animated on every guest tap, whatever the status.
                    analytics?.logEvent("game_room_screen", "game_start", "guest")
                    binding.guestStartButton.startAnimation(bounceAnimation)
                }
            }
            0 -> {
                activity.apply {
                    // A CREATED game needs at least one checked claim, and an empty claim list
                    // counts as none checked; after that the host is either asked to confirm about
                    // the guests' tickets or the game starts directly.
                    if (gameRoomViewModel.gameMeta.value?.gameStatus == GameStatus.CREATED) {
                        // check if any claim is selected, if none is selected show a warning dialog
                        val claims = (binding.claimList.adapter as ClaimAdapter).claims
                        var isAnyClaimSelected = false
                        for (claim in claims) {
                            if (claim.checked) {
                                isAnyClaimSelected = true
                                break
                            }
                        }
                        if (!isAnyClaimSelected) {
                            dialogViewModel.showAlertDialog(
                                supportFragmentManager,
                                "noClaimsSelected",
                                101,
                                "No Claim Selected ",
                                "Please select atleast one of the claim that can be rewarded to start the game ",
                                "Okay",
                                null
                            )
                        } else {
                            // A null flag is treated like false, so the confirmation dialog is
                            // shown and startGame is not called on this path.
                            if (gameRoomViewModel.guestsBoughtTickets != true) {
                                dialogViewModel.showAlertDialog(
                                    supportFragmentManager,
                                    "guestTickets",
                                    100,
                                    "Guests are buying ",
                                    "Your guests have not bought tickets yet. Are you sure you want to start the game? ",
                                    "Yes",
                                    "No"
                                )
                            } else {
                                startGame()
                            }
                        }
                    } else if (gameRoomViewModel.gameMeta.value?.gameStatus == GameStatus.STARTED) {
                        joinOrCreateGame(
                            gameRoomViewModel.gameMeta.value?.myUserData?.tickets!!,
                            gameRoomViewModel.gameCode!!,
                            null
                        )
                    } else if (gameRoomViewModel.gameMeta.value?.gameStatus == GameStatus.ENDED) {
                        Toast.makeText(activity, "This game has ended", Toast.LENGTH_SHORT).show()
                    }
                    analytics?.logEvent("game_room_screen", "game_start", "host")
                    binding.hostStartButton.startAnimation(bounceAnimation)
                }
            }
            // Leaving the room detaches the database listeners first, then closes the activity.
            2 -> {
                activity.apply {
                    removeDatabaseListeners()
                    finish()
                }
            }
            else -> {
                activity.apply {
                    val gameRoomViewModel = activity.gameRoomViewModel
                    val count = binding.ticketCounter.counter
                    // each ticket costs 5
                    val ticketCost = count * 5
                    // For example, 3 tickets cost 15. A count of 0 fails before canBuyTickets is
                    // asked and ends in the error toast.
                    if (count > 0 && gameRoomViewModel.canBuyTickets(ticketCost)) {
                        // The purchase is recorded before the ticket count is written. The write
                        // is not awaited, so the waiting state is shown as soon as the write is
                        // issued.
                        gameRoomViewModel.recordPurchase(ticketCost, "buy_tickets")
                        val gameCode = gameRoomViewModel.gameCode!!
                        val uid = UserIdProvider.currentUserId()
                        // Stores the number of tickets, not their cost, under the game's
                        // META/players/<uid>/t. The game code's d and id are forced non-null.
                        FirebaseDatabase.getInstance().getReference("multiplay").child("games")
                            .child(gameCode.d!!)
                            .child(gameCode.id!!)
                            .child("META")
                            .child("players").child(uid).child("t").setValue(count)
                        showWaitingState(true, binding.ticketCounter.counter)
                        analytics?.logBuyTicketsEvent(binding.ticketCounter.counter.toDouble())
                    } else {
                        Toast.makeText(
                            activity,
                            "Unable to buy tickets , something went wrong",
                            Toast.LENGTH_SHORT
                        ).show()
                        showWaitingState(false, null)
                    }
                    binding.buyButton.startAnimation(bounceAnimation)
                }
            }
        }
    }
}
