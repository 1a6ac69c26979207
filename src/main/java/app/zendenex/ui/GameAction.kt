package app.zendenex.ui

/** The start action passed in "do_action", under the name the start screen uses. */
typealias GameAction = DoAction
