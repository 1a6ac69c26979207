package emoji

import app.game.EmojiMessage
import app.viewmodel.PlayViewModel
import app.zendenex.ui.ChatMessage
import com.google.firebase.database.DataSnapshot

/**
 * Turns a DATA/ch snapshot ({id, em}, written by PlayViewModel.postToChannel) into the reaction
 * and its sender, and posts it to messageData for GameEventObserver. An emptied channel posts
 * nothing.
 */
internal class EmojiSnapshotTask(private val snapshot: DataSnapshot, private val viewModel: PlayViewModel) {
    suspend fun run() {
        val em = snapshot.child("em").getValue(String::class.java) ?: return
        val emojiType = ChatMessage.values().firstOrNull { it.text == em } ?: return
        val senderId = snapshot.child("id").getValue(String::class.java)
        // The sender's name comes from the players list of the game's META.
        val sender = viewModel.statusData.value?.gameUserList?.firstOrNull { it.fsUsers.id == senderId }
        viewModel.messageData.value = EmojiMessage(emojiType, sender)
    }
}
