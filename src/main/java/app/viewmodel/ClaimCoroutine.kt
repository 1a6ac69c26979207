/*
 * Checks one claim of a multiplayer game, and pays coins and records it only when it is won. run
 * looks up the claim in the view model's status data and checks the player's ticket on this
 * device. It then raises the shared claim count on the server inside a Firebase transaction. Only
 * after that commits does it credit coins, update the local copy and write a record under the
 * player's node.
 */
package app.viewmodel

import app.game.ClaimResult
import app.zendenex.ui.ClaimType
import app.zendenex.ui.GameType
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.models.MiniClaimObject
import app.user.UserIdProvider
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ClaimCoroutine(
    private val viewModel: PlayViewModel,
    private val claimType: ClaimType,
    private val claimIndex: Int,
    private val gameType: GameType,
    private val gameCode: GameCode
) {
    suspend fun run(): ClaimResult {
        val claimResult = ClaimResult()

        // statusData must already hold a value, and its claimsList must be non-null, or the !!
        // throws.
        val meta = viewModel.statusData.value!!
        val claimList = meta.claimsList
        // The local list is keyed by the claim type's ordinal as a string, while the server path
        // below uses claim.id's ordinal.
        val claim = claimList!![claimType.ordinal.toString()]

        // A missing claim, or one with no slots left here, skips everything, and the ClaimResult
        // is returned as constructed.
        if (claim != null && claim.clmd < claim.m) {
            val status = when (claimType) {
                ClaimType.EARLY_5 -> viewModel.numbersSource.checkFiveNumbers(claimIndex, gameType)
                ClaimType.TOP_LINE -> viewModel.numbersSource.validateTopLine(claimIndex, gameType)
                ClaimType.MIDDLE_LINE -> viewModel.numbersSource.validateMiddleLine(claimIndex, gameType)
                ClaimType.BOTTOM_LINE -> viewModel.numbersSource.validateBottomLine(claimIndex, gameType)
                ClaimType.CORNERS -> viewModel.numbersSource.validateCornerNumbers(claimIndex, gameType)
                ClaimType.HOUSE -> viewModel.numbersSource.validateFullHouse(claimIndex, gameType)
            }
            // A false result also sets failed.
            claimResult.success = status
            if(!status) claimResult.failed = true

            // The stored claim's clmd is checked and raised in one transaction, so of two players
            // claiming its last slot at once only one wins it. Coins are credited only then.
            if (claimResult.success) {
                // The coroutine suspends until onComplete fires, and success becomes the committed
                // flag. For example, with m = 2 and clmd = 1, the first committer raises the
                // stored count to 2. A second claimer then sees 2 >= 2, aborts, and gets success
                // false, with failed left unchanged.
                claimResult.success = suspendCoroutine { won ->
                    FirebaseDatabase.getInstance()
                        .getReference("multiplay")
                        .child("games")
                        .child(gameCode.d!!)
                        .child(gameCode.id!!)
                        .child("META")
                        .child("cl")
                        .child(claim.id!!.ordinal.toString())
                        .runTransaction(object : Transaction.Handler {
                            override fun doTransaction(currentData: MutableData): Transaction.Result {
                                val stored = currentData.getValue(ClaimObject::class.java)
                                // Aborting leaves the stored value untouched and reports committed
                                // as false.
                                if (stored == null || stored.clmd >= stored.m) return Transaction.abort()
                                stored.clmd += 1
                                currentData.value = stored
                                return Transaction.success(currentData)
                            }

                            // The error is not inspected, so any failed or aborted transaction
                            // resumes with false.
                            override fun onComplete(error: DatabaseError?, committed: Boolean, currentData: DataSnapshot?) =
                                won.resume(committed)
                        })
                }
            }
            if (claimResult.success) {
                // amt must be non-null here.
                viewModel.addCoins(claim.amt!!)
                // This keeps the in-memory claim in step with the count just committed on the
                // server.
                claim.clmd += 1

                val user = UserIdProvider.currentUserId()
                val miniClaimObject = MiniClaimObject(claim.id, claim.amt)
                // push() adds a new unique child, so repeated wins append rather than overwrite.
                // The write is not awaited before run returns.
                FirebaseDatabase.getInstance()
                    .getReference("multiplay")
                    .child("games")
                    .child(gameCode.d!!)
                    .child(gameCode.id!!)
                    .child("META")
                    .child("players")
                    .child(user)
                    .child("ucl")
                    .child(claimIndex.toString())
                    .push()
                    .setValue(miniClaimObject)
            }
        }
        return claimResult
    }

}
