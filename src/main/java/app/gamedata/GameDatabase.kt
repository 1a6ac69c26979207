/*
 * Builds Firebase Realtime Database paths of the form
 * multiplay/games/<gameCode.d>/<gameCode.id>/META and uses them in three ways: to watch game
 * metadata, to write the game status and to track the current player's presence. Both watch
 * methods attach a GameDatabaseListener and return a PresencePaths holding the watched reference
 * and the listener, so a caller can later remove the listener from that reference. Every method
 * throws if gameCode.d or gameCode.id is null.
 */
package app.gamedata

import androidx.lifecycle.MutableLiveData
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ZendenexApplication
import com.pelrotro.zendenex.models.GameCode
import kotlin.jvm.internal.Ref
import listeners.GameDatabaseListener
import prefs.PrefsHelper
import app.game.GameMeta
import app.game.PresencePaths
import app.zendenex.ui.GameStatus

object GameDatabase  {

    @JvmStatic
    fun listenToMeta(gameCode: GameCode, metaLiveData: MutableLiveData<GameMeta>, playerId: String?): PresencePaths {
        // Get a reference to the database and create the navigation path
        val database = FirebaseDatabase.getInstance()
        val multiplayRef = database.getReference("multiplay")
        val gamesRef = multiplayRef.child("games")
        val dateRef = gamesRef.child(gameCode.d!!)
        val gameRef = dateRef.child(gameCode.id!!)
        val metaRef = gameRef.child("META")

        val presencePaths = PresencePaths()
        val gameMeta = GameMeta()
        val metaListener = GameDatabaseListener(
            gameMeta,
            playerId,
            metaLiveData,
            26
        )
        // Firebase calls the listener once with the current META value and again on every change,
        // until the listener is removed through the returned reference.
        metaRef.addValueEventListener(metaListener)
        presencePaths.connectedRef = metaRef
        presencePaths.listener = metaListener
        return presencePaths
    }

    @JvmStatic
    fun setStatus(gameCode: GameCode, status: GameStatus) {
        // Get a reference to the database and create the navigation path
        val database = FirebaseDatabase.getInstance()
        val multiplayRef = database.getReference("multiplay")
        val gamesRef = multiplayRef.child("games")
        val dateRef = gamesRef.child(gameCode.d!!)
        val gameRef = dateRef.child(gameCode.id!!)
        val metaRef = gameRef.child("META")
        // Only the st child is overwritten, so other META fields stay as they are, and META
        // listeners see just this change.
        val statusRef: DatabaseReference = metaRef.child("st")
        // The write is not awaited, so it completes asynchronously and any failure is not reported
        // to the caller.
        statusRef.setValue(status.value)
    }

    @JvmStatic
    fun watchConnection(gameCode: GameCode): PresencePaths {
        // Get a reference to the database and create the navigation path
        val database = FirebaseDatabase.getInstance()
        val multiplayRef = database.getReference("multiplay")
        val gamesRef = multiplayRef.child("games")
        val dateRef = gamesRef.child(gameCode.d!!)
        val gameRef = dateRef.child(gameCode.id!!)
        val metaRef = gameRef.child("META")
        val playersRef = metaRef.child("players")
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        val playerRef: DatabaseReference
        // A signed-in user is required, or the !! throws. Anonymous users are keyed by a string
        // read through PrefsHelper rather than by their auth uid.
        if (auth.getCurrentUser()!!.isAnonymous) {
            val anonymousPlayerKey =
                PrefsHelper.getString(ZendenexApplication.instance!!.applicationContext.getString(R.string.anonymous_player_string),"default_anonymous")!!
            playerRef = playersRef.child(anonymousPlayerKey)
        } else {
            // Signed-in non-anonymous users get a node named by their auth uid.
            playerRef = playersRef.child(
                FirebaseAuth.getInstance().getCurrentUser()!!.uid
            )
        }
        val connectionsNode = playerRef.child("connections")
        // The PresencePaths is placed in a Ref.ObjectRef that the listener also receives. It is
        // read back after attaching, so whatever the listener holds in ref.element at that point
        // is what gets returned.
        val ref = Ref.ObjectRef<Any?>()
        ref.element = PresencePaths()
        val lastOnlineNode = playerRef.child("lastOnline")
        val connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected")
        val presenceListener = GameDatabaseListener(
            connectionsNode,
            lastOnlineNode,
            ref,
            27
        )
        // .info/connected is the Firebase path for the client's connection state. The listener
        // stays, so the presence entry is written again after a reconnect until it is removed.
        connectedRef.addValueEventListener(presenceListener)
        // The cast throws if ref.element no longer holds a PresencePaths when it is read here.
        val presencePaths = ref.element as PresencePaths
        presencePaths.connectedRef = connectedRef
        presencePaths.listener = presenceListener
        return presencePaths
    }
}
