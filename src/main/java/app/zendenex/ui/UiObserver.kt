package app.zendenex.ui

import android.preference.PreferenceManager
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.Toast
import app.viewmodel.SingleLiveEvent
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.game.GameMeta
import app.zendenex.adapter.BoardAdapter
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import com.pelrotro.zendenex.ui.BoardOnlyActivity
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import kotlin.random.Random
import kotlinx.coroutines.launch
import zendenex.BoardNumbers

/**
 * kind picks how target and extra are cast: 0 forwards to another Observer, 1 drives
 * BoardOnlyActivity, 2 drives GameRoomActivity, any other value drives PlayZendenexActivity.
 * Passing the wrong types for a kind throws ClassCastException on the first change.
 */
class UiObserver(val kind: Int, val target: Any?, val extra: Any?) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val wrapper = target as SingleLiveEvent<Any?>
                val inner = extra as Observer<Any?>
                // Forward only once per pending value
                if (wrapper.m.compareAndSet(true, false)) {
                    inner.onChanged(value)
                }
            }
            1 -> {
                val it = value as List<BoardNumbers>?
                val activity = target as BoardOnlyActivity
                val adapter = extra as BoardAdapter
                if (it != null && it.isNotEmpty()) {
                    if (activity.announceNumbers) {
                        // The first list entry is taken as the latest called number. The rest of
                        // the list goes to the adapter below.
                        val boardNumber = it[0]
                        val numberData = boardNumber.number
                        // Looks up a string array named after the number, so 7 resolves "num7".
                        // Every number needs such an array with at least one entry, or
                        // getStringArray or Random.nextInt throws.
                        val num = activity.resources.getIdentifier("num" + numberData, "array", activity.packageName)
                        val numpat = activity.resources.getStringArray(num)
                        // Flushing with empty text drops any queued speech, so the number below is
                        // spoken at once without a phrase.
                        if (activity.announceClaims) {
                            activity.executor?.speak(TextToSpeech.QUEUE_FLUSH, "")
                        } else {
                            activity.executor?.speak(TextToSpeech.QUEUE_FLUSH, numpat[Random.nextInt(numpat.size)])
                        }
                        // The comparison is case-sensitive, so only the exact "en" value takes the
                        // English wording.
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("language_key", "en").equals("en", false)) {
                            if (numberData < 10) {
                                activity.executor?.speak(TextToSpeech.QUEUE_ADD, "Only Number " + numberData)
                            } else {
                                activity.executor?.speak(TextToSpeech.QUEUE_ADD, "Number " + numberData)
                            }
                        } else {
                            activity.executor?.speak(TextToSpeech.QUEUE_ADD, "Number")
                            activity.executor?.speak(TextToSpeech.QUEUE_ADD, boardNumber.number.toString())
                        }
                    }
                    val game1: String = it[0].number.toString()
                    if (activity.binding.numberLayout.getVisibility() != View.VISIBLE)
                        activity.binding.numberLayout.setVisibility(View.VISIBLE)
                    activity.binding.numberText.setText(game1)
                }
                // With one number or none, the adapter is not updated and keeps its previous
                // items.
                if (it != null && it.size > 1) {
                    // subList is a view that shares the emitted list.
                    val subList = it.subList(1, it.size)
                    adapter.items = subList
                    adapter.notifyDataSetChanged()
                }
            }
            2 -> {
                val it = value as GameMeta
                val activity = target as GameRoomActivity
                val adapter = extra as BoardAdapter

                val gameUserDataList = it.gameUserList
                if (gameUserDataList != null) {
                    adapter.items = gameUserDataList
                    adapter.notifyDataSetChanged()
                    // The host starts without asking once a guest holds tickets.
                    activity.gameRoomViewModel.guestsBoughtTickets = gameUserDataList.any { !it.isHost && (it.tickets ?: 0) > 0 }
                    // Runs in the activity's lifecycleScope, so it stops when the activity is
                    // destroyed.
                    activity.lifecycleScope.launch {
                        activity.updateClaims(gameUserDataList)
                    }
                }

                val tickets = it.myUserData?.tickets
                // Both panels show only when the user has a positive ticket count. A missing user,
                // a null count or a zero count hides both.
                if (it.myUserData == null || tickets == null) {
                    activity.showWaitingState(false, null)
                    activity.binding.hostPanel.visibility = View.GONE
                    activity.binding.guestPanel.visibility = View.GONE
                } else if (tickets > 0){
                    activity.showWaitingState(true, it.myUserData!!.tickets!!)
                    if (it.iAmHost){
                        activity.binding.hostPanel.visibility = View.VISIBLE
                        activity.binding.guestPanel.visibility = View.GONE
                    } else {
                        activity.binding.hostPanel.visibility = View.GONE
                        activity.binding.guestPanel.visibility = View.VISIBLE
                    }
                }else {
                    activity.showWaitingState(false, null)
                    activity.binding.hostPanel.visibility = View.GONE
                    activity.binding.guestPanel.visibility = View.GONE
                }

                // Start and share show only to the host and only while the game is still CREATED.
                if (it.iAmHost && it.gameStatus == GameStatus.CREATED) {
                    activity.binding.hostStartButton.visibility = View.VISIBLE
                    activity.binding.shareButton.visibility = View.VISIBLE
                    activity.binding.waitingText.visibility = View.GONE
                } else {
                    activity.binding.hostStartButton.visibility = View.GONE
                    activity.binding.shareButton.visibility = View.GONE
                    activity.binding.waitingText.visibility = View.VISIBLE
                }
                when(it.gameStatus) {
                    GameStatus.CREATED -> {

                    }
                    GameStatus.STARTED -> {
                        // Shows again on every emission while the status stays STARTED.
                        Toast.makeText(activity, "Please click on 'Start Game', Host has started the game", Toast.LENGTH_LONG).show();
                    }
                    GameStatus.ENDED -> {

                    }
                    else -> {

                    }
                }

            }
            else -> {
                val it = value as List<PlayTamBoardNumbers>?
                val activity = target as PlayZendenexActivity
                val adapter = extra as BoardAdapter
                if (it != null && it.isNotEmpty()) {
                    if (activity.announceNumbers) {
                        val boardNumber = it[0]
                        val numberData = boardNumber.number
                        val num = activity.resources.getIdentifier("num$numberData", "array", activity.packageName)
                        val numpat = activity.resources.getStringArray(num)
                        // Same flush-without-phrase behaviour as the board-only branch.
                        if (activity.speakerEnabled) {
                            activity.scheduler?.speak(TextToSpeech.QUEUE_FLUSH, "")
                        } else {
                            activity.scheduler?.speak(TextToSpeech.QUEUE_FLUSH, numpat[Random.nextInt(numpat.size)])
                        }
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("language_key", "en").equals("en", false)) {
                            if (numberData < 10) {
                                activity.scheduler?.speak(TextToSpeech.QUEUE_ADD, "Only Number " + boardNumber.number)
                            } else {
                                activity.scheduler?.speak(TextToSpeech.QUEUE_ADD, "Number " + boardNumber.number)
                            }
                        } else {
                            activity.scheduler?.speak(TextToSpeech.QUEUE_ADD, "Number")
                            activity.scheduler?.speak(TextToSpeech.QUEUE_ADD, boardNumber.number.toString())
                        }
                    }
                    val game1: String = it[0].number.toString()
                    if (activity.binding.board.numberLayout.visibility != View.VISIBLE) activity.binding.board.numberLayout.visibility = View.VISIBLE
                    activity.binding.board.numberText.text = game1

                    // The host clears the reaction channel (DATA/ch) once a new number is shown
                    if (activity.playZendenexViewModel.statusData.value!!.iAmHost) {
                        // The `!!` calls throw if statusData has no value or gameCode, d or id is
                        // null.
                        FirebaseDatabase.getInstance().getReference("multiplay").child("games").child(activity.gameCode!!.d!!)
                                .child(activity.gameCode!!.id!!).child("DATA").child("ch").removeValue();
                    }
                }
                if (it != null && it.size > 1) {
                    val subList = it.subList(1, it.size)
                    adapter.items = subList
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
