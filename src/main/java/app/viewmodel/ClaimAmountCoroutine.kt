/*
 * Splits the game's prize pool among the checked claims and writes the result to the game's
 * realtime database node. compute first sums the players' tickets into a pool. It then sets each
 * checked claim's payout count and adds the claims' scores into one denominator. Each claim then
 * gets an amount in proportion to its score. Nothing is written when no claim is checked.
 */
package app.viewmodel

import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.ClaimObject
import app.game.ClaimRewardItem
import app.game.GameUser
import app.zendenex.ui.ClaimType
import kotlin.math.roundToInt

class ClaimAmountCoroutine(
    private val players: List<GameUser>,
    private val viewModel: GameRoomViewModel,
    private val claims: List<ClaimRewardItem>
) {
    suspend fun compute() {
        val claimsMap : HashMap<String, ClaimObject> = HashMap()
        // Null, zero or negative ticket counts add nothing; e.g. tickets 2, 3 and 0 give 5 × 5 ×
        // 0.8 = 20.
        val prizePool = (players.fold(0){acc: Int, player: GameUser ->
            acc + (player.tickets?.takeIf { it>0 } ?: 0)
        } * 5 * 0.8).roundToInt()
        // One or two players pay one house, three or four pay two, and five or more pay three.
        val housesPaid = when {
            players.size <= 2 -> 1
            players.size > 4 -> 3
            else -> 2
        }
        var denominator = 0

        claims.filter { it.checked }
            .forEach {
                val claimItem = it.claimItem
                when (claimItem.id!!) {
                    ClaimType.HOUSE -> {
                        claimItem.m = housesPaid
                        for (i in 0 until housesPaid) {
                            denominator += claimItem.id!!.score.roundToInt()
                        }
                    }
                    else -> {
                        claimItem.m = 1
                        denominator = claimItem.id!!.score.roundToInt() + denominator
                    }
                }
                claimsMap[claimItem.id!!.ordinal.toString()] = claimItem
            }

        // Amounts are set only after the loop because each needs the final denominator; e.g. pool
        // 20, a house score of 1 paid twice and another score of 2 give denominator 4, so the
        // house gets 5 and the other claim 10.
        claimsMap.forEach { (tag, claimItem) ->
            claimItem.amt = ClaimType.fromOrdinal(tag.toInt())?.let {
                (it.score / denominator * prizePool).roundToInt()
            }
        }
        // The whole map, keyed by claim ordinal as text, replaces the cl node.
        claimsMap.takeIf { it.isNotEmpty() }?.also {
            val gameCode = viewModel.gameCode!!
            FirebaseDatabase.getInstance().getReference("multiplay").child("games").child(gameCode.d!!).child(gameCode.id!!).child("META").child("cl")
                .setValue(it)
        }
    }
}
