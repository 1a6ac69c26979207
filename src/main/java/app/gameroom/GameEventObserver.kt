/*
 * Reacts to LiveData changes for a PlayZendenexActivity in one of two modes, fixed at
 * construction. In transaction mode it reports failed transactions with a toast, and for a
 * logged-out user it also opens StartGameActivity. In emoji mode it plays a clip for the sender's
 * emoji and fades in the emoji layout with the sender's name, an image and a label. It then
 * launches hideLayout in a coroutine. The observer writes the activity's mediaPlayer and
 * emojiHideJob directly, so each new emoji replaces the sound and the pending job of the one
 * before.
 */
package app.gameroom

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaPlayer
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.zendenex.ui.ChatMessage
import app.game.EmojiMessage
import app.game.ErrorType
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.TransactionItem
import com.pelrotro.zendenex.ui.PlayZendenexActivity
import com.pelrotro.zendenex.ui.StartGameActivity
import kotlinx.coroutines.launch

/**
 * eventType picks the payload: 0 means value is a TransactionItem, any other value means value is
 * an EmojiMessage or null.
 */
class GameEventObserver(val activity: PlayZendenexActivity, val eventType: Int) : Observer<Any?>{
    @SuppressLint("SetTextI18n")
    override fun onChanged(value: Any?) {
        when(eventType){
            0 -> {
                // With eventType 0, value must be a non-null TransactionItem or this cast throws.
                val transactionData : TransactionItem = value as TransactionItem
                // A transaction without an error does nothing.
                if(transactionData.error.error){
                    when(transactionData.error.type){
                        // The activity does not finish itself here, so it stays below
                        // StartGameActivity on the back stack.
                        ErrorType.UserNull -> {
                            activity.startActivity(Intent(activity, StartGameActivity::class.java))
                            Toast.makeText(activity, "Error: User logged out", Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            else ->{
                // A null value is ignored. A non-null value of any other type still makes this
                // cast throw.
                val emojiMessage:EmojiMessage? = value as EmojiMessage?
                if(emojiMessage != null) {
                    // emojiType must be set, or this throws before any sound or view is changed.
                    val emojiType = emojiMessage.emojiType!!
                    // The earlier player is released before a new one is created, so clips do not
                    // overlap.
                    activity.mediaPlayer?.release()
                    when (emojiType) {
                        ChatMessage.HAHA -> {
                            // MediaPlayer.create returns null when the player cannot be prepared,
                            // which is why start is called through a safe call.
                            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.haha)
                            activity.mediaPlayer?.start()
                        }
                        ChatMessage.LAUGH -> {
                            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.dont_be_koutuka)
                            activity.mediaPlayer?.start()
                        }
                        ChatMessage.MALE_YAWN -> {
                            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.laugh)
                            activity.mediaPlayer?.start()
                        }
                        ChatMessage.FEMALE_YAWN -> {
                            activity.mediaPlayer = MediaPlayer.create(activity, R.raw.yawn)
                            activity.mediaPlayer?.start()
                        }
                    }
                    // Cancels the pending job from an earlier emoji, so it cannot act on the
                    // layout while this newer emoji is shown.
                    activity.emojiHideJob?.cancel(null)
                    activity.binding.gameLayout.emojiLayout.visibility = View.VISIBLE
                    activity.binding.gameLayout.emojiLayout.startAnimation(activity.fadeInAnimation)
                    // If the sender or the sender's name is missing, the name text is left empty.
                    activity.binding.gameLayout.nameText.text = emojiMessage.user?.fsUsers?.name ?: ""
                    // For a type outside these four cases, no sound plays, and the image and label
                    // keep what the previous emoji set.
                    when (emojiType) {
                        ChatMessage.HAHA -> {
                            activity.binding.gameLayout.emojiImage.setImageResource(R.drawable.ic_haha)
                            activity.binding.gameLayout.emojiText.text = "HAHA "
                        }
                        ChatMessage.LAUGH -> {
                            activity.binding.gameLayout.emojiImage.setImageResource(R.drawable.ic_donkoutuka)
                            activity.binding.gameLayout.emojiText.text = "Laugh "
                        }
                        ChatMessage.MALE_YAWN -> {
                            activity.binding.gameLayout.emojiImage.setImageResource(R.drawable.ic_spidey)
                            activity.binding.gameLayout.emojiText.text = "Yawn "
                        }
                        ChatMessage.FEMALE_YAWN -> {
                            activity.binding.gameLayout.emojiImage.setImageResource(R.drawable.ic_chachamu)
                            activity.binding.gameLayout.emojiText.text = "Yawn "
                        }
                    }
                    // The job is kept in emojiHideJob so the next emoji can cancel it.
                    activity.emojiHideJob = activity.lifecycleScope.launch { hideLayout(activity) }
                }
            }
        }
    }
}
