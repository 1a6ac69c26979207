package app.zendenex.ui

/**
 * The state of one cell of a ticket, stored by ordinal; the ticket grid picks its cell holder by
 * the ordinal: a blank cell, a number (two kinds), or a number struck by the player.
 */
enum class TicketType {
    BLANK,
    NUMBER,
    NUMBER_ALT,
    STRIKED
}
