package gameroom

/** The board screen's observer under the name the board screen uses. */
typealias TicketsObserver = BoardObserver
