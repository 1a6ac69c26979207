package enums

/** The start action passed in "do_action", under the name the game select screen uses. */
typealias StartAction = app.zendenex.ui.DoAction
