/*
 * Routes callbacks from Firebase listeners, a score counter, a deep-link session and an event
 * pipeline into one class, where the kind number decides how the single value field is read. Kind
 * 0 turns a Long from the snapshot into a yyyyMMdd string on the game-select view model, and kind
 * 5 hands snapshots to a coroutine job. The HashMap kinds group batched events into per-pair
 * session stores, and kind 7 holds branch.json for key lookups. The companion loads that JSON once
 * and caches the instance. The session methods all lock on this object.
 */
package app.gamedata

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.pelrotro.zendenex.ui.GameRoomActivity
import com.pelrotro.zendenex.ui.SplashActivity
import app.ui.CallbackTarget
import core.AppContext
import device.ContextUtils
import errors.CrashShieldHandler
import events.AccessTokenAppIdPair
import events.Event
import events.EventBatch
import events.SessionStore
import app.viewmodel.GameSelectViewModel
import app.viewmodel.PlayViewModel
import app.viewmodel.SyncJob
import counter.CounterListener
import deeplink.DeepLinkSession
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import session.AttributionIdentifiers
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The meaning of value depends on kind: 0 the CallbackTarget of the game-select view model
 * (server date), 3 GameRoomActivity (ticket counter), 4 SplashActivity (deep link), 5 the
 * PlayViewModel of a guest (drawn numbers), 7 the parsed branch.json object or null. Each method
 * casts value to the type it needs, so calling one that doesn't match this instance's value
 * throws ClassCastException.
 */
class ConfigHolder(@JvmField var value: Any?, @JvmField val kind: Int) : ValueEventListener, CounterListener,
    DeepLinkSession.BranchReferralInitListener {

    /**
     * Any kind except 7 starts with an empty HashMap, which the session methods treat as a map
     * from access-token/app-id pair to SessionStore. Kind 7 starts with null until loadConfig
     * stores the parsed JSON.
     */
    constructor(kind: Int) : this(if (kind == 7) null else HashMap<Any?, Any?>(), kind)

    /**
     * onIntEvent, onBoolEvent and onFloatEvent ignore their arguments in this class.
     */
    fun onIntEvent(intValue: Int) {
    }

    fun onBoolEvent(intValue: Int) {
    }

    fun onFloatEvent(intValue: Int, floatValue: Float) {
    }

    /**
     * Kind 0 logs a warning, and every other kind logs the error at info level. Nothing else
     * reacts to the cancellation here.
     */
    override fun onCancelled(error: DatabaseError) {
        when (this.kind) {
            0 -> Log.w("ZendenexFirebase", "Listener was cancelled")
            else -> {
                Log.i("PlayTamNumbers", "onCancelled: $error")
            }
        }
    }

    override fun onDataChange(snapshot: DataSnapshot) {
        when (this.kind) {
            0 -> {
                // The snapshot must hold a Long, or the !! throws. That Long is added to the local
                // clock in milliseconds, so a local time of 1000 and a value of -200 give 800.
                val serverTimeOffset = snapshot.getValue(Long::class.java)!!
                val millis = System.currentTimeMillis()+serverTimeOffset
                // The date uses the device's default time zone and locale, so two devices in
                // different zones near midnight can produce different strings.
                val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(millis))
                ((this.value as CallbackTarget).target as GameSelectViewModel).gameCode.d = format
            }
            5 -> {
                (this.value as PlayViewModel).viewModelScope.launch {
                    // value is read again inside the coroutine instead of being captured before
                    // launch, so the job uses whatever value holds when it starts.
                    SyncJob(snapshot, this@ConfigHolder.value as PlayViewModel).run()
                }
                return
            }
            else -> Log.w("ZendenexFirebase", "No data handler for kind $kind")
        }
    }

    /**
     * This shares the object lock with the other session methods, so a batch is merged while no
     * other thread reads or changes the session map.
     */
    @Synchronized
    fun handleEvents(eventBatch: EventBatch?) {
        var entrySet: Set<Map.Entry<AccessTokenAppIdPair, List<Event>>>? = null
        if (!CrashShieldHandler.isObjectCrashing(eventBatch)) {
            try {
                // A null batch fails at the !! inside the try, and the throwable goes to
                // CrashShieldHandler instead of propagating.
                entrySet = eventBatch!!.eventMap.entries
            } catch (e: Throwable) {
                CrashShieldHandler.handleThrowable(eventBatch, e)
            }
        }
        // A batch that failed the check or could not be read is skipped.
        for ((pair, events) in entrySet ?: return) {
            // When no session can be created for a pair, that pair's events are dropped without
            // any log.
            val session = getOrCreateSession(pair)
            if (session != null) {
                val iterator: Iterator<Event?> = events.iterator()
                while (iterator.hasNext()) {
                    // Events are added in list order, and null entries are passed through as they
                    // are.
                    session.addEvent(iterator.next())
                }
            }
        }
    }

    @Synchronized
    fun getSession(accessTokenAppIdPair: AccessTokenAppIdPair): SessionStore? {
        // Returns null for an unknown pair. Unlike getOrCreateSession, it never creates a store.
        return (this.value as HashMap<AccessTokenAppIdPair?, SessionStore?>).get(accessTokenAppIdPair)
    }

    @Synchronized
    fun totalEventCount(): Int {
        val sessions = value as HashMap<AccessTokenAppIdPair?, SessionStore?>
        val iterator: Iterator<SessionStore?> = sessions.values.iterator()
        var total = 0
        while (iterator.hasNext()) {
            // Sums eventCount over every stored session, and an empty map gives 0.
            // getOrCreateSession stores only non-null stores, so the !! holds for entries it
            // added.
            total += iterator.next()!!.eventCount()
        }
        return total
    }

    @Synchronized
    fun getOrCreateSession(accessTokenAppIdPair: AccessTokenAppIdPair?): SessionStore? {
        val sessions = (this.value as HashMap<AccessTokenAppIdPair?, SessionStore>)
        var sessionStore = sessions[accessTokenAppIdPair]
        // A missing store is built from the attribution id and the device id. If the attribution
        // id is null, nothing is stored and null is returned, so the next call for that pair tries
        // again.
        if (sessionStore == null) {
            val context = AppContext.context()
            val load = AttributionIdentifiers.attributionId(context)
            if (load != null) {
                sessionStore = SessionStore(load, ContextUtils.deviceId(context))
            }
        }
        if (sessionStore == null) {
            return null
        }
        // For a new store, this lets later calls for the same pair reuse it. For an existing pair
        // it writes back the same store.
        sessions[accessTokenAppIdPair] = sessionStore
        return sessionStore
    }

    /**
     * Returns null when branch.json was not loaded or lacks useTestInstance. Returns false when
     * the key exists but cannot be read as a boolean.
     */
    fun getUseTestInstance(): Boolean? {
        if (!hasKey(4)) {
            return null
        }
        try {
            return (this.value as JSONObject).getBoolean("useTestInstance")
        } catch (e: JSONException) {
            Log.e("BranchJsonConfig", "Error parsing branch.json: ${e.message}")
            return false
        }
    }

    /**
     * Maps an index from 1 to 8 to a branch.json key and reports whether the loaded object has
     * that key. With no loaded object it returns false for any index. With one loaded, an index
     * outside 1 to 8 throws NullPointerException.
     */
    fun hasKey(index: Int): Boolean {
        val json = this.value as JSONObject?
        if (json != null) {
            val key = when (index) {
                1 -> "branchKey"
                2 -> "testKey"
                3 -> "liveKey"
                4 -> "useTestInstance"
                5 -> "enableLogging"
                6 -> "deferInitForPluginRuntime"
                7 -> "apiUrl"
                8 -> "fbAppId"
                else -> throw NullPointerException()
            }
            if (json.has(key)) {
                return true
            }
        }
        return false
    }

    @Synchronized
    fun getSessionKeys(): Set<AccessTokenAppIdPair?> {
        // This returns the map's live key view, so it reflects later additions, and removing a key
        // from it removes that session.
        return (this.value as HashMap<AccessTokenAppIdPair?, SessionStore?>).keys
    }

    override fun updateScore(score: Int, operation: String?) {
        val activity = this.value as GameRoomActivity
        val binding = activity.binding
        // throws if the view model is not initialized yet
        activity.gameRoomViewModel
        // The displayed score is five times the given value, so 7 shows as 35. The operation
        // argument is not used.
        binding.scoreText.text = (score * 5).toString()
    }

    override fun onInitFinished(referringParams: JSONObject?, error: DeepLinkSession.BranchError?) {
        if (error != null) {
            Log.i("BRANCH SDK", error.toString())
        }
        // A null payload is replaced with an empty object, so an error or a missing payload still
        // reaches handleDeepLink and clears deepLinkData.
        handleDeepLink(referringParams ?: JSONObject())
    }

    fun handleDeepLink(data: JSONObject) {
        Log.i("BRANCH SDK", data.toString())
        // Only a clicked link keeps its payload. Any other result clears deepLinkData, so an earlier
        // payload is not reused.
        if (data.optBoolean("+clicked_branch_link")) {
            (this.value as SplashActivity).deepLinkData = data
        } else {
            (this.value as SplashActivity).deepLinkData = null
        }
    }

    companion object {
        @JvmField
        var instance: ConfigHolder? = null

        @JvmStatic
        fun loadConfig(context: Context): ConfigHolder {
            // Only the first call reads the asset. Later calls return the cached instance even
            // when a different context is passed.
            if (instance == null) {
                val config = ConfigHolder(7)
                config.value = null

                try {
                    val reader: BufferedReader? = try {
                        // A missing branch.json leaves value null. Then hasKey returns false for
                        // every index and getUseTestInstance returns null.
                        BufferedReader(InputStreamReader(context.assets.open("branch.json")))
                    } catch (e: FileNotFoundException) {
                        null
                    }

                    if (reader != null) {
                        val jsonString = StringBuilder()
                        var line: String?
                        while (reader.readLine().also { line = it } != null) {
                            jsonString.append(line)
                        }
                        reader.close()
                        val jsonObject = JSONObject(jsonString.toString())

                        config.value = jsonObject
                    }

                } catch (e: IOException) {
                    Log.e("BranchJsonConfig", "Error loading branch.json: ${e.message}")
                } catch (e: JSONException) {
                    Log.e("BranchJsonConfig", "Error parsing branch.json: ${e.message}")
                }

                // The instance is cached even when reading or parsing failed, so later calls never
                // retry loading branch.json.
                instance = config
            }
            return instance!!
        }
    }
}
