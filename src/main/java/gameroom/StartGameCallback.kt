package gameroom

/** The start screen's result and reward listener under the name the start screen uses. */
typealias StartGameCallback = app.gameroom.StartGameListener
