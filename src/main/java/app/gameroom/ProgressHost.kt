package app.gameroom

/** The fullscreen screen that hosts a countdown or a rewarded ad, under the name their helpers use. */
typealias ProgressHost = BaseFullscreenActivity
