package app.game2

import app.game.ClaimResult
import app.zendenex.ui.ClaimType
import app.zendenex.ui.GameType
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.models.MiniClaimObject
import user.UserIdProvider

class ClaimCoroutine(
    private val viewModel: GameViewModel2,
    private val claimType: ClaimType,
    private val claimIndex: Int,
    private val gameType: GameType,
    private val gameCode: GameCode
) {
    suspend fun run(): ClaimResult {
        var claim: ClaimObject?
        val claimResult = ClaimResult()

        // statusData must hold a value with a claims list, or the !! throws.
        val meta = viewModel.statusData.value!!
        val claimList = meta.claimsList
        // Claims are keyed by the ClaimType ordinal as a string, e.g. "0" for the first constant.
        claim = claimList!![claimType.ordinal.toString()]

        // Only a present claim with clmd below m is checked. Otherwise claimResult is returned as
        // constructed.
        if (claim != null && claim.clmd < claim.m) {
            val status = when (claimType) {
                ClaimType.EARLY_5 -> viewModel.numbersSource.checkFiveNumbers(claimIndex, gameType)
                ClaimType.TOP_LINE -> viewModel.numbersSource.validateCorners(claimIndex, gameType)
                ClaimType.MIDDLE_LINE -> viewModel.numbersSource.validateLine(claimIndex, gameType)
                ClaimType.BOTTOM_LINE -> viewModel.numbersSource.validateTicketRow(claimIndex, gameType)
                ClaimType.CORNERS -> viewModel.numbersSource.validateCornerNumbers(claimIndex, gameType)
                ClaimType.HOUSE -> viewModel.numbersSource.loadTicketNumbers(claimIndex, gameType)
            }
            // A false result also sets failed.
            status?.let{
                claimResult.success = status
                if(!status) claimResult.failed = true
            }

            // Coins are credited and clmd is raised before the upload, so the stored claim carries
            // the new count.
            if (claimResult.success) {
                viewModel.addCoins(claim.amt!!)
                claim.clmd += 1

                //also upload this claim to firebase
                FirebaseDatabase.getInstance()
                    .getReference("multiplay")
                    .child("games")
                    .child(gameCode.d!!)
                    .child(gameCode.id!!)
                    .child("META")
                    .child("cl")
                    .child(claim.id!!.ordinal.toString())
                    .setValue(claim)

                // Each win is appended under a new push key, so repeated claims at one claimIndex
                // accumulate instead of overwriting.
                val user = UserIdProvider.currentUserId()
                val miniClaimObject = MiniClaimObject(claim.id, claim.amt)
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
