/*
 * Receives LiveData changes and routes each one, by kind, to a single screen update. One kind
 * forwards a value to a wrapped observer at most once per pending flag. Two kinds take a
 * called-number list, speak and show the newest number, and hand the older ones to the board
 * adapter. One kind takes a game's metadata and sets the room's player list, panels and host
 * controls. Each branch reads and writes the target activity's public fields and view bindings
 * directly.
 */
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

    /**
     * For the list kinds, the entry at index 0 is treated as the latest called number, and the
     * rest as earlier ones.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val wrapper = target as SingleLiveEvent<Any?>
                val inner = extra as Observer<Any?>
                // Forward only once per pending value
                if (wrapper.pending.compareAndSet(true, false)) {
                    // The flag is tested and cleared in one step, so a repeated delivery with no
                    // new value set is dropped instead of forwarded.
                    inner.onChanged(value)
                }
            }
            1 -> {
                val numbers = value as List<BoardNumbers>?
                val activity = target as BoardOnlyActivity
                val adapter = extra as BoardAdapter
                // A null or empty list leaves the display and the adapter unchanged. For example,
                // with [42, 17, 5] the number 42 is spoken and shown in numberText, and the
                // adapter gets [17, 5].
                if (numbers != null && numbers.isNotEmpty()) {
                    if (activity.announceNumbers) {
                        val boardNumber = numbers[0]
                        val numberData = boardNumber.number
                        // Looks up a string array resource named num plus the number, such as
                        // num42. Every number that can be announced needs one, because a missing
                        // name gives id 0, and getStringArray then throws.
                        val phrasesId = activity.resources.getIdentifier("num" + numberData, "array", activity.packageName)
                        val phrases = activity.resources.getStringArray(phrasesId)
                        // QUEUE_FLUSH drops any speech still queued from the previous number. In
                        // numbers-only mode the empty string serves just to flush; otherwise a
                        // random phrase from the array is spoken first.
                        if (activity.numbersOnly) {
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_FLUSH, "")
                        } else {
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_FLUSH, phrases[Random.nextInt(phrases.size)])
                        }
                        // The comparison is case-sensitive, so only an exact "en" gets the English
                        // wording: 7 gives "Only Number 7", and 42 gives "Number 42".
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("language_key", "en").equals("en", false)) {
                            if (numberData < 10) {
                                activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Only Number " + numberData)
                            } else {
                                activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Number " + numberData)
                            }
                        } else {
                            // Outside English, the word and the digits are queued as two separate
                            // utterances after the flush.
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Number")
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, boardNumber.number.toString())
                        }
                    }
                    val latestNumberText = numbers[0].number.toString()
                    // The layout is revealed by the first non-empty list and stays visible, since
                    // nothing here hides it.
                    if (activity.binding.numberLayout.getVisibility() != View.VISIBLE)
                        activity.binding.numberLayout.setVisibility(View.VISIBLE)
                    activity.binding.numberText.setText(latestNumberText)
                }
                // A one-element list skips this, so the adapter keeps the items it last received.
                if (numbers != null && numbers.size > 1) {
                    adapter.items = numbers.subList(1, numbers.size)
                    adapter.notifyDataSetChanged()
                }
            }
            2 -> {
                val meta = value as GameMeta
                val activity = target as GameRoomActivity
                val adapter = extra as BoardAdapter

                val gameUserDataList = meta.gameUserList
                // A null player list leaves both the adapter and guestsBoughtTickets as they were.
                // Guests whose tickets are null count as holding none.
                if (gameUserDataList != null) {
                    adapter.items = gameUserDataList
                    adapter.notifyDataSetChanged()
                    // The host starts without asking once a guest holds tickets.
                    activity.gameRoomViewModel.guestsBoughtTickets = gameUserDataList.any { !it.isHost && (it.tickets ?: 0) > 0 }
                    // updateClaims runs as a coroutine in the activity's lifecycle scope, so it is
                    // cancelled if the activity is destroyed. Each change launches a new one.
                    activity.lifecycleScope.launch {
                        activity.updateClaims(gameUserDataList)
                    }
                }

                val tickets = meta.myUserData?.tickets
                // There are three cases. With no own user data or null tickets, or with zero or
                // fewer tickets, the waiting state and both panels are hidden. A positive count,
                // such as 2, shows the waiting state with that count, plus the host panel for the
                // host or the guest panel for a guest.
                if (meta.myUserData == null || tickets == null) {
                    activity.showWaitingState(false, null)
                    activity.binding.hostPanel.visibility = View.GONE
                    activity.binding.guestPanel.visibility = View.GONE
                } else if (tickets > 0){
                    activity.showWaitingState(true, tickets)
                    if (meta.iAmHost){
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

                // Start and share appear only for the host while the game is still CREATED.
                // Guests, and the host once the game has started, see the waiting text instead.
                if (meta.iAmHost && meta.gameStatus == GameStatus.CREATED) {
                    activity.binding.hostStartButton.visibility = View.VISIBLE
                    activity.binding.shareButton.visibility = View.VISIBLE
                    activity.binding.waitingText.visibility = View.GONE
                } else {
                    activity.binding.hostStartButton.visibility = View.GONE
                    activity.binding.shareButton.visibility = View.GONE
                    activity.binding.waitingText.visibility = View.VISIBLE
                }
                // Only STARTED has an effect, and its toast appears again on every change that
                // arrives while the status stays STARTED.
                when(meta.gameStatus) {
                    GameStatus.CREATED -> {

                    }
                    GameStatus.STARTED -> {
                        Toast.makeText(activity, "Please click on 'Start Game', Host has started the game", Toast.LENGTH_LONG).show();
                    }
                    GameStatus.ENDED -> {

                    }
                    else -> {

                    }
                }

            }
            else -> {
                // Same flow as kind 1, but for PlayTamBoardNumbers and the nested playLayout
                // bindings.
                val numbers = value as List<PlayTamBoardNumbers>?
                val activity = target as PlayZendenexActivity
                val adapter = extra as BoardAdapter
                if (numbers != null && numbers.isNotEmpty()) {
                    if (activity.announceNumbers) {
                        val boardNumber = numbers[0]
                        val numberData = boardNumber.number
                        val phrasesId = activity.resources.getIdentifier("num$numberData", "array", activity.packageName)
                        val phrases = activity.resources.getStringArray(phrasesId)
                        if (activity.numbersOnly) {
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_FLUSH, "")
                        } else {
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_FLUSH, phrases[Random.nextInt(phrases.size)])
                        }
                        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("language_key", "en").equals("en", false)) {
                            if (numberData < 10) {
                                activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Only Number " + boardNumber.number)
                            } else {
                                activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Number " + boardNumber.number)
                            }
                        } else {
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, "Number")
                            activity.textSpeaker?.speak(TextToSpeech.QUEUE_ADD, boardNumber.number.toString())
                        }
                    }
                    val latestNumberText = numbers[0].number.toString()
                    if (activity.binding.playLayout.numberLayout.visibility != View.VISIBLE) activity.binding.playLayout.numberLayout.visibility = View.VISIBLE
                    activity.binding.playLayout.numberText.text = latestNumberText

                    // The host clears the reaction channel (DATA/ch) once a new number is shown
                    if (activity.playZendenexViewModel.statusData.value!!.iAmHost) {
                        // The path is multiplay/games/<gameCode.d>/<gameCode.id>/DATA/ch. The
                        // statusData value and both gameCode parts must be non-null here, or the
                        // !! throws. This runs for every non-empty list the host receives.
                        FirebaseDatabase.getInstance().getReference("multiplay").child("games").child(activity.gameCode!!.d!!)
                                .child(activity.gameCode!!.id!!).child("DATA").child("ch").removeValue();
                    }
                }
                if (numbers != null && numbers.size > 1) {
                    adapter.items = numbers.subList(1, numbers.size)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
