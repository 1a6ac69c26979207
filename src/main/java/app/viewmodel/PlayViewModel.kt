/*
 * Runs one multiplayer game of a single game type. init builds a ZendenexDrawManager around a
 * TicketRepository and the board DAO, and the board, its sorted and drawn lists and the ticket
 * slots are all exposed as LiveData taken from that manager. Each game step (reset, ticket setup,
 * draw, claim, snapshot handling) runs as a coroutine object, either launched on viewModelScope
 * with Dispatchers.IO or awaited through a suspend method. The PresencePaths fields hold the
 * Firebase refs and listeners that removeListeners (or release) detaches. Reactions are written to
 * the game's DATA/ch node.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.game.GameMeta
import app.game.PresencePaths
import prefs.PrefsHelper
import app.game.ClaimResult
import app.game.EmojiMessage
import app.zendenex.ui.ClaimType
import app.zendenex.ui.GameType
import app.gamedata.TicketRepository
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.room.ZendenexDb
import com.pelrotro.zendenex.room.entity.PlayTamBoardNumbers
import zendenex.PlayTamTicketSlots
import zendenex.play.ZendenexDrawManager
import app.zendenex.ui.ChatMessage
import app.user.UserIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayViewModel(
    inputGameType: GameType,
    val app: Application
) : WalletViewModel(app) {
    /**
     * Fixed by the constructor, and startGame saves its ordinal. The gameType parameters of the
     * other methods are passed in separately, and nothing checks that they match this one.
     */
    val gameType: GameType = inputGameType

    /**
     * This and the next three listener fields have no initializer and are set to null in init;
     * usersListener is null at its declaration.
     */
    @JvmField
    var ticketListener: PresencePaths?

    @JvmField
    var gameListener: PresencePaths?

    @JvmField
    var guestListener: PresencePaths?

    @JvmField
    var chatListener: PresencePaths?

    @JvmField
    var usersListener: PresencePaths? = null
    /**
     * statusData holds a fresh GameMeta from init onward, so its observers get a value at once.
     * messageData starts empty.
     */
    @JvmField
    val statusData: MutableLiveData<GameMeta>
    @JvmField
    val messageData: MutableLiveData<EmojiMessage>
    /**
     * Owns the ticket repository (dataSource) that insertTickets and updateTickets write through.
     */
    val numbersSource: ZendenexDrawManager
    val boardNumbers: LiveData<List<PlayTamBoardNumbers>>
    /**
     * This and drawnNumbers are the same objects stored in numbersSource.eventMillis and
     * uptimeMillis, cast back in init.
     */
    val sortedNumbers: LiveData<List<PlayTamBoardNumbers>>
    val drawnNumbers: LiveData<List<PlayTamBoardNumbers>>
    val ticketSlots: LiveData<List<PlayTamTicketSlots>>

    /**
     * Tickets are numbered 0 until count, and each slot's order equals its ticket number. Each
     * ticket's 27 cells are stored before its slot. For example, count 3 gives tickets 0, 1 and 2
     * with 81 cells; a count of 0 or less inserts nothing.
     */
    suspend fun insertTickets(count: Int, gameType: GameType, joinCode: String) {
        val ticketRepository = numbersSource.dataSource
        for (i in 0 until count) {
            ticketRepository.prepareTicket(i, gameType)
            val ticketSlot = PlayTamTicketSlots(order = i, ticket_num = i, game_code = joinCode, game_type = gameType)
            ticketRepository.insert(ticketSlot)
        }
    }

    /**
     * A listener is only detached when both the listener and its reference are set. For
     * gameListener, the player node (the parent of its connections) is also deleted and any
     * queued onDisconnect writes are cancelled; its listener sits on .info/connected.
     */
    fun removeListeners() {
        // The player node's removal and the onDisconnect cancels only send requests to the
        // database; none of them is awaited.
        gameListener?.let {
            val playerRef = it.connectionsRef?.parent
            playerRef?.removeValue()
            playerRef?.onDisconnect()?.cancel()
            it.lastOnlineRef?.onDisconnect()?.cancel()
            val listener = it.listener
            if (listener != null) {
                it.connectedRef?.removeEventListener(listener)
            }
        }
        // usersListener's listener is detached from connectedRef, while the ticket, guest and chat
        // listeners are detached from connectionsRef.
        usersListener?.let {
            val listener = it.listener
            if (listener != null) {
                it.connectedRef?.removeEventListener(listener)
            }
        }
        ticketListener?.let {
            val listener = it.listener
            if (listener != null) {
                it.connectionsRef?.removeEventListener(listener)
            }
        }
        guestListener?.let {
            val listener = it.listener
            if (listener != null) {
                it.connectionsRef?.removeEventListener(listener)
            }
        }
        // The fields keep their values afterwards, so a second call repeats the same detach calls.
        chatListener?.let {
            val listener = it.listener
            if (listener != null) {
                it.connectionsRef?.removeEventListener(listener)
            }
        }
    }

    init {
        val numberDao = ZendenexDb.getDatabase(app).numbersDao()
        val ticketDao = ZendenexDb.getDatabase(app).ticketNumberDao()
        // The repository is given inputGameType, so ticketSlots only lists slots of that type.
        numbersSource = ZendenexDrawManager(
            TicketRepository(ticketDao, inputGameType),
            app,
            numberDao,
            numberDao.getAll()
        )
        // Both are assigned before sortedNumbers and drawnNumbers read them back below; reading
        // them first would cast whatever the manager held before.
        numbersSource.eventMillis = numberDao.getSorted()
        numbersSource.uptimeMillis = numberDao.getDrawn()
        boardNumbers = numbersSource.boardLiveData
        sortedNumbers = numbersSource.eventMillis as LiveData<List<PlayTamBoardNumbers>>
        drawnNumbers = numbersSource.uptimeMillis as LiveData<List<PlayTamBoardNumbers>>
        ticketSlots = numbersSource.dataSource.slots
        ticketListener = null
        gameListener = null
        guestListener = null
        chatListener = null
        statusData = MutableLiveData()
        messageData = MutableLiveData()
        // setValue requires the main thread, so the view model must be built there.
        statusData.value = GameMeta()
    }

    fun startGame(count: Int, code: GameCode) {
        PrefsHelper.saveInt(-2, getApplication<Application>().getString(2131886423))
        // The whole code is saved as Gson JSON, even when c is null, because the c check comes
        // later.
        PrefsHelper.preferences().edit().putString(getApplication<Application>().getString(R.string.pref_game_code), Gson().toJson(code)).apply()
        PrefsHelper.saveInt(gameType.ordinal, getApplication<Application>().getString(R.string.pref_game_type))
        // The board reset (1..90 undrawn, draw index 89 in place of the -2 above) and the ticket
        // inserts below run in separate coroutines, so neither is ordered against the other.
        viewModelScope.launch(Dispatchers.IO) {
            ResetGameCoroutine(this@PlayViewModel).run()
        }
        // If c is null this throws after the prefs are written and the reset is launched, but
        // before any ticket is inserted. An earlier game's tickets are cleared first.
        val joinCode = code.c!!
        viewModelScope.launch(Dispatchers.IO) {
            ClearBoardCoroutine(this@PlayViewModel, gameType, count, joinCode).run()
        }
    }

    /**
     * True only when every claim's m equals its clmd. An empty list gives true.
     */
    fun allClaimsMatched(claims: List<ClaimObject>): Boolean {
        for (claim in claims) {
            if (claim.m != claim.clmd) return false
        }
        return true
    }

    fun loadGame() = loadCurrentUser()

    fun release() = removeListeners()

    fun sendReaction(gameCode: GameCode, message: ChatMessage) = postToChannel(gameCode, message)

    suspend fun claimTicket(gameType: GameType, claimType: ClaimType, ticketNo: Int, gameCode: GameCode): ClaimResult =
        ClaimCoroutine(this, claimType, ticketNo, gameType, gameCode).run()

    suspend fun allTicketsBoogie(gameType: GameType): Boolean = TicketSlotsCoroutine(this, gameType).run()

    suspend fun onGameSnapshot(snapshot: DataSnapshot, isHost: Boolean, gameCode: GameCode) =
        GuestListenerCoroutine(snapshot, this, isHost, gameCode).run()

    /**
     * Awaited, so a check of the slots right after it (allTicketsBoogie) sees the change.
     */
    suspend fun updateTickets(ticket: PlayTamTicketSlots) {
        numbersSource.dataSource.update(ticket)
    }

    /**
     * The host's next draw at the given index (PlayZendenexLoader).
     */
    fun drawNextNumber(drawIndex: Int, gameCode: GameCode) {
        // The draw is not awaited, so a second call made before the first finishes runs
        // concurrently with it.
        viewModelScope.launch(Dispatchers.IO) {
            PlayZendenexLoader(this@PlayViewModel, drawIndex, gameCode).run()
        }
    }

    companion object {

        /**
         * Each call replaces the whole DATA/ch value with {id, em}, so only the latest reaction is
         * kept there. id is the uid or the anonymous key from UserIdProvider. gameCode.d and
         * gameCode.id must be set, or the !! throws.
         */
        @JvmStatic
        fun postToChannel(gameCode: GameCode, message: ChatMessage) {
            val map = HashMap<String, Any?>()
            map["id"] = UserIdProvider.getUserId()
            map["em"] = message.text
            FirebaseDatabase.getInstance().getReference("multiplay").child("games")
                    .child(gameCode.d!!).child(gameCode.id!!).child("DATA").child("ch")
                    .setValue(map)
        }
    }
}
