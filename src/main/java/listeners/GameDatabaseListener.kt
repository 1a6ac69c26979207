/*
 * One ValueEventListener class whose three untyped constructor slots mean different things per
 * kind, cast in each branch. Kind 26 turns a META snapshot into a fresh GameMeta: it reads host
 * and status, builds one GameUser per player with that player's claims and coin total, collects
 * the game's claims and publishes the result on the LiveData. Kind 27 stores the presence
 * references and, on each connected=true, registers the disconnect cleanup before writing a
 * connection marker. Cancellation of either kind is only logged.
 */
package listeners

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.game.GameMeta
import app.game.GameUser
import app.game.PresencePaths
import app.zendenex.ui.GameStatus
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.models.ClaimObject
import com.pelrotro.zendenex.models.FSUsers
import com.pelrotro.zendenex.models.MiniClaimObject
import kotlin.jvm.internal.Ref

/**
 * The game's database listeners, by kind.
 * 26: multiplay/games/<d>/<id>/META parsed into a GameMeta (players, host, status, claims; isMe and
 *     iAmHost by the player id given) and set on the LiveData.
 * 27: .info/connected; while connected the player's presence is written under
 *     META/players/<id>/connections (removed on disconnect, when lastOnline gets the server time).
 */
class GameDatabaseListener(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        when (kind) {
            26 -> {
                val myId = second as String?
                @Suppress("UNCHECKED_CAST")
                val liveData = third as MutableLiveData<GameMeta>
                // Each snapshot starts from a copy of the base GameMeta passed in, not from the
                // last published value.
                val meta = (first as GameMeta).copy()
                meta.host = snapshot.child("host").getValue(String::class.java)
                val status = snapshot.child("st").getValue(Int::class.java)
                // An st that matches no entry's value leaves gameStatus null.
                meta.gameStatus = GameStatus.entries.firstOrNull { it.value == status }
                // The null check keeps a missing host from making iAmHost true when myId is also
                // null.
                meta.iAmHost = meta.host != null && meta.host == myId
                meta.isLoading = false
                val users = ArrayList<GameUser>()
                for (player in snapshot.child("players").children) {
                    // A player without a "d" child still gets an FSUsers carrying only its key as
                    // id.
                    val fsUsers = player.child("d").getValue(FSUsers::class.java) ?: FSUsers(id = player.key)
                    val claims = HashMap<String, List<MiniClaimObject>>()
                    for (ticket in player.child("ucl").children) {
                        // Claims are grouped by ticket key; children that fail to parse are
                        // dropped.
                        claims[ticket.key!!] = ticket.children.mapNotNull { it.getValue(MiniClaimObject::class.java) }
                    }
                    // totalCoins example: ticket A with claims of amt 10 and null, ticket B with
                    // amt 5, gives 10 + 0 + 5 = 15; isOnline is true while any connections child
                    // exists, which kind 27 writes.
                    val user = GameUser(
                        fsUsers = fsUsers,
                        tickets = player.child("t").getValue(Int::class.java),
                        isHost = player.key == meta.host,
                        isMe = player.key == myId,
                        isOnline = player.child("connections").hasChildren(),
                        lastSeen = player.child("lastOnline").getValue(Long::class.java),
                        // the coins this player won in this game
                        totalCoins = claims.values.sumOf { list -> list.sumOf { it.amt ?: 0 } },
                        userClaimMap = claims
                    )
                    // When no player key equals myId, myUserData keeps whatever the copy held.
                    if (user.isMe) meta.myUserData = user
                    users.add(user)
                }
                meta.gameUserList = users
                val claimsList = HashMap<String, ClaimObject>()
                for (claim in snapshot.child("cl").children) {
                    claim.getValue(ClaimObject::class.java)?.let { claimsList[claim.key!!] = it }
                }
                // A missing cl node gives null, while a cl node that is empty or unparseable gives
                // an empty map.
                meta.claimsList = if (snapshot.child("cl").exists()) claimsList else null
                // Setting value directly, not postValue, relies on Firebase delivering
                // onDataChange on the main thread.
                liveData.value = meta
            }
            27 -> {
                val connections = first as DatabaseReference
                val lastOnline = second as DatabaseReference
                // The references are stored on every callback, whether connected or not.
                val paths = (third as Ref.ObjectRef<*>).element as PresencePaths
                paths.connectionsRef = connections
                paths.lastOnlineRef = lastOnline
                // A missing or false value counts as not connected, so nothing is written.
                if (snapshot.getValue(Boolean::class.java) == true) {
                    // push gives each connection its own child, so several devices or reconnects
                    // do not overwrite one another.
                    val connection = connections.push()
                    // Both disconnect handlers are registered before the marker is written, so a
                    // drop right after the write still removes the marker and stamps lastOnline
                    // with server time.
                    connection.onDisconnect().removeValue()
                    lastOnline.onDisconnect().setValue(ServerValue.TIMESTAMP)
                    connection.setValue(true)
                }
            }
        }
    }

    override fun onCancelled(error: DatabaseError) {
        // On cancellation the LiveData keeps its last value.
        Log.w("ZendenexFirebase", "listener $kind cancelled: $error")
    }
}
