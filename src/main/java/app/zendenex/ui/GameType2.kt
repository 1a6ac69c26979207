package app.zendenex.ui

/**
 * The kind of ticket slot (playTamTicketSlots.slot_type). Stored by ordinal.
 */
enum class GameType2 {
    ZENDENEX_TICKET
}
