package app.dialog

/** Host of JoinGameFragment. */
interface JoinGameListener
