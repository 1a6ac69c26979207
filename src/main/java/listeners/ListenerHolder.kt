package listeners

/** The reference-and-listener holder under the name the play screen uses. */
typealias ListenerHolder = app.game.PresencePaths
