package app.game2

/** The play view model factory under the name the game room screen uses. */
typealias GameViewModelFactory = PlayViewModelFactory
