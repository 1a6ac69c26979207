package app.zendenex.ui

/**
 * The state of a multiplayer game, written to META/st as [value].
 */
enum class GameStatus(val value: Int) {
    CREATED(0),
    STARTED(1),
    ENDED(2)
}
