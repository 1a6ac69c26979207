package app.zendenex

import app.zendenex.ui.FailReason

/**
 * The outcome of the checks before creating or joining a multiplayer game: [success] when they
 * pass, else the [reason].
 */
data class VersionCheckResult(var reason: FailReason? = null, var success: Boolean = false)
