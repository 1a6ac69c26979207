package app.tickets

/** The ticket repository under the name the game view models use. */
typealias TicketRepository = app.gamedata.TicketRepository
