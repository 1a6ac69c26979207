package app.zendenex.ui

/**
 * The kind of game the tickets and board belong to. Stored by ordinal (Room game_type column).
 */
enum class GameType {
    MULTI_PLAY
}
