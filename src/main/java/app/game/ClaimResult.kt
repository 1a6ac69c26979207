package app.game

/** Outcome of checking one claim: success when the ticket wins it, failed when the check said no. */
class ClaimResult {
    var success: Boolean = false
    var failed: Boolean = false
}
