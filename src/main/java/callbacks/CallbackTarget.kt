package callbacks

/** The server-time callback target under the name the screens use. */
typealias CallbackTarget = app.ui.CallbackTarget
