package app.zendenex.ui

/**
 * The reactions a player can send during a multiplayer game; [text] is what DATA/ch/em holds.
 */
enum class ChatMessage(val text: String) {
    HAHA("haha"),
    LAUGH("laugh"),
    MALE_YAWN("male_yawn"),
    FEMALE_YAWN("female_yawn")
}
