package core

/** App classes under the names some callers import them by. */
typealias CallbackTarget = app.ui.CallbackTarget
typealias RewardClickListener = app.dialog.RewardClickListener
