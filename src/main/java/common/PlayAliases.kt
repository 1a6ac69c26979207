package common

/** The app's enums and the number announcer under the names the play screen uses. */
typealias GameScreen = app.zendenex.ui.GameType
typealias MultiPlayAction = app.zendenex.ui.DoAction
typealias BackgroundExecutor = app.zendenex.ui.TextSpeaker
