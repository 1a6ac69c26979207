package viewbinding

/** The game-finished row binding under the name the ticket grid adapter uses. */
typealias GameFinishedBinding = databinding.GameFinishedBinding
