package app.game

import app.zendenex.ui.ChatMessage

/** A reaction received on DATA/ch: which reaction, and the player who sent it. */
data class EmojiMessage(
    var emojiType: ChatMessage? = null,
    var user: GameUser? = null
)
