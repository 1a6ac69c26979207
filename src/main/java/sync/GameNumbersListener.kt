package sync

/** The drawn-numbers listener under the name the play screen uses. */
typealias GameNumbersListener = app.zendenex.ClientListener
