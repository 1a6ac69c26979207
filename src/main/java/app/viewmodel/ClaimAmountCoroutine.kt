package app.viewmodel

import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.ClaimObject
import app.game.ClaimRewardItem
import app.game.GameUser
import app.zendenex.ui.ClaimType
import kotlin.math.roundToInt

class ClaimAmountCoroutine(
    private val claims: List<GameUser>,
    private val repo: GameRoomViewModel,
    private val tickets: List<ClaimRewardItem>
) {
    suspend fun compute() {
        val claimsMap : HashMap<String, ClaimObject> = HashMap()
        // Pool = positive ticket counts × 5 × 0.8, rounded. Null or non-positive counts add 0.
        // Example: tickets 2, 3 and 0 give 5×5×0.8 = 20.
        val claimScore = (claims.fold(0){acc: Int, player: GameUser ->
            acc + (player.tickets?.takeIf { it>0 } ?: 0)
        } * 5 * 0.8).roundToInt()
        // Houses paid: 1 for up to 2 players, 2 for 3–4, and 3 for 5 or more.
        val multipleHouse = when {
            claims.size <= 2 -> 1
            claims.size > 4 -> 3
            else -> 2
        }
        var denominator = 0

        tickets.filter { it.checked }
            .forEach {
                val claimItem = it.claimItem
                when (ClaimType.fromOrdinal(claimItem.id!!.ordinal)) {
                    ClaimType.HOUSE -> {
                        claimItem.m = multipleHouse
                        for (i in 0 until multipleHouse) {
                            // A house adds its rounded score once per paid house.
                            denominator += claimItem.id!!.score.roundToInt()
                        }
                    }
                    else -> {
                        claimItem.m = 1
                        denominator = claimItem.id!!.score.roundToInt() + denominator
                    }
                }
                // Keyed by ordinal, so a later checked item with the same id replaces the earlier
                // one.
                claimsMap[claimItem.id!!.ordinal.toString()] = claimItem
            }

        // amt is a per-claim share that uses the unrounded score. Example: score 2, denominator 8
        // and pool 20 give 5.
        claimsMap.forEach { (tag, claimItem) ->
            claimItem.amt = ClaimType.fromOrdinal(tag.toInt())?.let {
                (it.score / denominator * claimScore).roundToInt()
            }
        }
        // Nothing is written when no claim is checked.
        claimsMap.takeIf { it.isNotEmpty() }?.also {
            val gameCode = repo.gameCode!!
            FirebaseDatabase.getInstance().getReference("multiplay").child("games").child(gameCode.d!!).child(gameCode.id!!).child("META").child("cl")
                .setValue(it)
        }
    }
}
