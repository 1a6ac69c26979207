/*
 * Result of starting a multiplayer game: an optional game code plus a version-check result that
 * must be assigned after construction.
 */
package app.game

import app.zendenex.VersionCheckResult

import com.pelrotro.zendenex.models.GameCode

class StartMultiPlayResult {
    var gameCode : GameCode? = null
    /**
     * equals, hashCode and toString all read this, so calling any of them before it is assigned
     * throws UninitializedPropertyAccessException.
     */
    lateinit var versionManagerResult: VersionCheckResult

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartMultiPlayResult) return false
        if (gameCode != other.gameCode) return false
        if (versionManagerResult != other.versionManagerResult) return false
        return true
    }

    override fun hashCode(): Int {
        // A null gameCode hashes as 0.
        var result = gameCode?.hashCode() ?: 0
        result = 31 * result + versionManagerResult.hashCode()
        return result
    }

    override fun toString(): String {
        return "StartMultiPlayResult(gameCode=$gameCode, versionManagerResult=$versionManagerResult)"
    }
}
