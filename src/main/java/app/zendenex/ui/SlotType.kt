package app.zendenex.ui

/**
 * The kind of ticket slot (playTamTicketSlots.slot_type). Stored by ordinal.
 */
enum class SlotType {
    ZENDENEX_TICKET
}
