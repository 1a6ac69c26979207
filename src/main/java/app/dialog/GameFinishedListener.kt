package app.dialog

/** Host of GameFinishedFragment. */
interface GameFinishedListener
