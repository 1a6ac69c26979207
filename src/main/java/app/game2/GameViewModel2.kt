package app.game2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.game.GameMeta
import app.game.PresencePaths
import app.prefs.Prefs
import app.zendenex.ui.ChannelMessage
import app.zendenex.ui.GameType
import app.tickets.TicketRepository
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.GameCode
import com.pelrotro.zendenex.room.ZendenexDb
import zendenex.TicketSlot
import zendenex.play.ZendenexDrawManager
import app.zendenex.ui.ChatMessage
import app.user.UserIdProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GameViewModel2(
    inputGameType: GameType,
    val app: Application
) : BaseViewModel(app) {
    val gameType: GameType = inputGameType

    @JvmField
    var ticketListener: PresencePaths?

    @JvmField
    var gameListener: PresencePaths?

    @JvmField
    var guestListener: PresencePaths?

    @JvmField
    var chatListener: PresencePaths?
    @JvmField
    val statusData: MutableLiveData<GameMeta>
    @JvmField
    val messageData: MutableLiveData<ChatMessage>
    val numbersSource: ZendenexDrawManager
    val boardNumbers: LiveData<List<BoardNumber>>
    val sortedNumbers: LiveData<List<BoardNumber>>
    val drawnNumbers: LiveData<List<BoardNumber>>
    val ticketSlots: LiveData<List<String?>>

    /**
     * Prepares and inserts slots 0 to count - 1. A count of zero or less inserts nothing.
     */
    suspend fun insertTickets(count: Int, gameType: GameType, id: String) {
        val ticketRepository = numbersSource.dataSource as TicketRepository
        for (i in 0 until count) {
            ticketRepository.prepareTicket(i, gameType)
            val ticketSlot = TicketSlot(i, i, id, gameType)
            ticketRepository.insert(ticketSlot)
        }
    }

    /**
     * A listener is only detached when both the listener and its reference are set. For
     * gameListener, the player node is also deleted and any queued onDisconnect writes are
     * cancelled.
     */
    fun removeListeners() {
        gameListener?.let {
            it.playerRef?.removeValue()
            it.playerRef?.onDisconnect()?.cancel()
            it.statusRef?.onDisconnect()?.cancel()
            val listener = it.listener
            if (listener != null) {
                it.connectionsRef?.removeEventListener(listener)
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
        chatListener?.let {
            val listener = it.listener
            if (listener != null) {
                it.connectionsRef?.removeEventListener(listener)
            }
        }
    }

    /**
     * numbersSource must be assigned before the LiveData fields below, which all read from it.
     */
    init {
        val numberDao = ZendenexDb.getDatabase(app).numbersDao()
        val ticketDao = ZendenexDb.getDatabase(app).ticketNumberDao()
        numbersSource = ZendenexDrawManager(
            numberDao,
            ticketDao,
            inputGameType,
            app
        )
        boardNumbers = numbersSource.boardLiveData
        sortedNumbers = numbersSource.timestampMillis
        drawnNumbers = numbersSource.uptimeMillis
        ticketSlots = (numbersSource.dataSource as TicketRepository).slots
        ticketListener = null
        gameListener = null
        guestListener = null
        chatListener = null
        statusData = MutableLiveData()
        messageData = MutableLiveData()
        // Observers get an empty GameMeta at once instead of waiting for the first status.
        statusData.value = GameMeta()
    }

    fun startGame(count: Int, code: GameCode) {
        Prefs.put(-2, getApplication<Application>().getString(2131886423))
        Prefs.preferences().edit().putString(getApplication<Application>().getString(R.string.pref_game_code), Gson().toJson(code)).apply()
        Prefs.put(gameType.ordinal, getApplication<Application>().getString(R.string.pref_game_type))
        // The wipe and the ticket inserts below run in separate coroutines, so neither is ordered
        // against the other.
        viewModelScope.launch(Dispatchers.IO) {
            ZendenexDb.getDatabase(getApplication<Application>()).numbersDao().nuke()
        }
        // If c is null this throws after the prefs are written and the wipe is launched, but
        // before any ticket is inserted.
        val id = code.c!!
        viewModelScope.launch(Dispatchers.IO) {
            insertTickets(count, gameType, id)
        }
    }

    companion object {
        @JvmStatic
        fun allClaimsMatched(coupons: List<ClaimObject>): Boolean {
            for (couponData in coupons) {
                if (couponData.m != couponData.clmd) return false
            }
            return true
        }

        @JvmStatic
        fun postToChannel(mGameCode: GameCode, message: ChannelMessage) {
            val map = HashMap<String, Any?>()
            map["id"] = UserIdProvider.getUserId()
            map["em"] = message.text
            FirebaseDatabase.getInstance().getReference("multiplay").child("games")
                    .child(mGameCode.d!!).child(mGameCode.id!!).child("DATA").child("ch")
                    .setValue(map)
        }
    }
}
