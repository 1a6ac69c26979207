package app.dialog

/** The game loading dialog under the name the game room jobs use. */
typealias LoadingDialog = GameLoadingDialog
