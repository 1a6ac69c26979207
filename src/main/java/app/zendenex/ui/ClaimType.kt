package app.zendenex.ui

/**
 * The prizes of a multiplayer game, in the order of the ticket row's claim buttons. Claims are
 * keyed by ordinal in META/cl, so the order must stay. score is the claim's weight in the prize
 * split (ClaimAmountCoroutine).
 */
enum class ClaimType(val score: Double) {
    TOP_LINE(1.0),
    MIDDLE_LINE(1.0),
    BOTTOM_LINE(1.0),
    EARLY_5(1.0),
    CORNERS(1.0),
    HOUSE(2.0);

    companion object {
        @JvmStatic
        fun fromOrdinal(ordinal: Int): ClaimType? = entries.getOrNull(ordinal)
    }
}
