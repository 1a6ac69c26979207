package app.zendenex.ui

/**
 * What a screen opened with the "do_action" extra does: nothing, create or join a room (game
 * select, game room), start a new or resume a game (play screen).
 */
enum class DoAction {
    NO_ACTION,
    CREATE,
    JOIN,
    NEW,
    RESUME
}
