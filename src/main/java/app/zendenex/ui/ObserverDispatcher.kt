/*
 * Routes LiveData updates to one of six handlers, chosen by the fixed branch number and run
 * against the target passed at construction. Each handler casts both the emitted value and the
 * target to the types it expects, so a mismatched pairing fails at runtime with a
 * ClassCastException. Branches 0 to 2 and 4 refresh a status label, a ticket list or a board
 * adapter. Branch 3 and the default branch handle a TransactionItem in a game room or a start
 * screen. Both update the coin display and, on a credit, show a single reward dialog under a
 * shared tag.
 */
package app.zendenex.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.user.UserIdProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.TransactionItem
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import app.zendenex.adapter.BoardAdapter
import app.zendenex.adapter.TicketListAdapter
import app.game.ErrorType
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import zendenex.BoardNumbers
import zendenex.TicketNumbers
import app.dialog.RewardDialogFragment

/**
 * Shared LiveData observer; [branch] selects which handler runs against [target].
 */
class ObserverDispatcher(@JvmField val target: Any, @JvmField val branch: Int) : Observer<Any?>
{
    override fun onChanged(value: Any?)
    {
        // Any branch value outside 0 to 4, including negatives, falls through to the
        // StartGameActivity handler.
        when (branch)
        {
            0 ->
            {
                val event = value as UiStateEvent
                val statusTarget = target as StatusTextTarget
                // Only status 2 clears the label; every other status leaves the current text as it
                // is.
                if (event.status == 2)
                {
                    statusTarget.textView.text = ""
                }
            }

            1 ->
            {
                val ticketResult = value as List<TicketNumbers>
                val ticketListAdapter = target as TicketListAdapter
                // This reads the first element, so an empty list throws before the log runs. A
                // full refresh happens only when that first ticket_num is 0; the log line runs on
                // every non-empty update.
                if (ticketResult[0].ticket_num == 0) ticketListAdapter.notifyDataSetChanged()
                Log.i("setNum", "ticket index: " + ticketResult[0].ticket_num)
            }

            2 ->
            {
                val board = value as List<BoardNumbers>?
                val boardAdapter = target as BoardAdapter
                // A null emission is ignored, so the adapter keeps its previous items instead of
                // being cleared.
                if (board != null)
                {
                    boardAdapter.items = board
                    boardAdapter.notifyDataSetChanged()
                }
            }

            3 ->
            {
                val transactionItem = value as TransactionItem
                val gameRoomActivity = target as GameRoomActivity

                // On an error, only a UserNull type navigates to the start screen; any other type
                // just shows a generic toast.
                when (transactionItem.error.error)
                {
                    true ->
                    {
                        when (transactionItem.error.type)
                        {
                            ErrorType.UserNull ->
                            {
                                gameRoomActivity.startActivity(
                                    Intent(gameRoomActivity, StartGameActivity::class.java)
                                )
                                Toast.makeText(
                                    gameRoomActivity,
                                    "Error: User logged out",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }

                            else ->
                            {
                                Toast.makeText(
                                    gameRoomActivity,
                                    "Something went wrong",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    false ->
                    {
                        // An incoming player with no id skips the coin update, the reward dialog
                        // and the database write entirely.
                        if (transactionItem.fsUsers.id != null)
                        {
                            gameRoomActivity.binding.coinsView.setCoins(
                                "${transactionItem.fsUsers.coins} "
                            )
                            if (transactionItem.isTransaction)
                            {
                                if (transactionItem.isCredit)
                                {
                                    val amount = transactionItem.amount
                                    RewardDialogFragment().also { rDialog ->
                                        val data = Bundle().apply {
                                            putInt("amount", amount)
                                        }
                                        rDialog.arguments = data
                                        // Any reward dialog already showing under the same tag is
                                        // dismissed first, so at most one is visible.
                                        // dismissAllowingStateLoss avoids the exception a normal
                                        // dismiss would raise after the activity state is saved.
                                        gameRoomActivity.supportFragmentManager.let {
                                            val prevFragment =
                                                it.findFragmentByTag("rewardDisplayDialog")
                                            if (prevFragment is RewardDialogFragment)
                                            {
                                                prevFragment.dismissAllowingStateLoss()
                                            }
                                            rDialog.show(it, "rewardDisplayDialog")
                                        }
                                    }
                                }
                            }
                            // This requires gameCode to be set, and d and id on it to be non-null;
                            // otherwise the write path below throws.
                            val game = gameRoomActivity.gameRoomViewModel.gameCode!!
                            val fsUser = transactionItem.fsUsers
                            // The player record is overwritten with the signed-in Firebase user's
                            // photo, or with null when no one is signed in. Its id is replaced
                            // with the provider's id, not the one checked above.
                            fsUser.photoUrl = FirebaseAuth.getInstance().currentUser?.photoUrl?.toString()
                            fsUser.id = UserIdProvider.getUserId()
                            // The fallback name is "Guest-" plus the first five characters of the
                            // id. For example, id "abc123xyz" gives "Guest-abc12"; an id shorter
                            // than five characters throws.
                            if (fsUser.name.isNullOrEmpty()) fsUser.name = "Guest-${
                                fsUser.id!!.subSequence(
                                    0,
                                    5
                                )
                            }"
                            // The target path is
                            // multiplay/games/<game.d>/<game.id>/META/players/<userId>/d. setValue
                            // serializes the whole player object there, replacing whatever was
                            // stored.
                            val dbReference =
                                FirebaseDatabase.getInstance().getReference("multiplay")
                                    .child("games").child(game.d!!)
                                    .child(game.id!!).child("META")
                                    .child("players")
                            dbReference.child(fsUser.id!!)
                                .child("d")
                                .setValue(fsUser)
                        }
                    }
                }
            }

            4 ->
            {
                val board = value as List<PlayTamBoardNumbers>?
                val boardAdapter = target as BoardAdapter
                if (board != null)
                {
                    boardAdapter.items = board
                    boardAdapter.notifyDataSetChanged()
                }
            }

            else ->
            {
                val transactionItem = value as TransactionItem
                val startGameActivity = target as StartGameActivity
                startGameActivity.binding.coins.setCoins(
                    "${transactionItem.fsUsers.coins} "
                )
                // The match is exact and case-sensitive, and a null type does not match, so
                // anything but "Regular" shows the login button.
                if (transactionItem.fsUsers.type.equals("Regular"))
                {
                    startGameActivity.binding.button1.visibility = View.GONE
                }
                else startGameActivity.binding.button1.visibility = View.VISIBLE
                // A reward dialog appears only when the item is both a transaction and a credit;
                // debits update just the coin text.
                if (transactionItem.isTransaction)
                {
                    if (transactionItem.isCredit)
                    {
                        val amount = transactionItem.amount
                        val rDialog = RewardDialogFragment()
                        val data = Bundle()
                        data.putInt("amount", amount)
                        rDialog.arguments = data
                        // Unlike the game room path, the previous dialog is removed in the same
                        // transaction that adds the new one. show(ft, tag) commits that
                        // transaction.
                        val ft = startGameActivity.supportFragmentManager.beginTransaction()
                        val prev = startGameActivity.supportFragmentManager.findFragmentByTag("rewardDisplayDialog")
                        if (prev != null) ft.remove(prev)
                        // Putting the transaction on the back stack means a back press pops the
                        // dialog and restores the removed one, if there was one.
                        ft.addToBackStack(null)
                        rDialog.show(ft, "rewardDisplayDialog")
                    }
                }
            }
        }
    }
}
