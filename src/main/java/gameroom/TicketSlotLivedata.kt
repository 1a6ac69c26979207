package gameroom

/** The play screen's observer under the name the play screen uses. */
typealias TicketSlotLivedata = app.gameroom.PlayObserver
