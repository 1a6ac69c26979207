/*
 * Mutable holder for one game's state: its users, host, status, the caller's own user and claims
 * keyed by string; isLoading starts true.
 */
package app.game

import app.zendenex.ui.GameStatus
import com.pelrotro.zendenex.models.ClaimObject

data class GameMeta(
    var gameUserList:        List<GameUser>? = null,
    var host:                String? = null,
    var gameStatus:          GameStatus? = null,
    var iAmHost:             Boolean = false,
    var isLoading:           Boolean = true,
    var myUserData:          GameUser? = null,
    var claimsList:          HashMap<String, ClaimObject>? = null
)
