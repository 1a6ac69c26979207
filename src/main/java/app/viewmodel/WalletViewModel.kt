/*
 * Keeps the signed-in player's wallet record in one LiveData and syncs it with Firestore.
 * loadCurrentUser and refreshUser fetch the record into transactions. addCoins and spendCoins
 * change the coin count on that loaded record in place and pass it to saveTransaction.
 * saveTransaction writes the record to the users or anonymous_users collection and republishes it.
 * Coin changes therefore need a record already loaded, and a fetch failure replaces the record
 * with an error item.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import com.google.firebase.firestore.MemoryCacheSettings
import com.google.firebase.firestore.PersistentCacheSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.models.FSUsers
import com.pelrotro.zendenex.models.GenericError
import com.pelrotro.zendenex.models.TransactionItem
import app.zendenex.ui.UserType
import analytics.AnalyticsLogger
import app.ui.CallbackTarget
import prefs.PrefsHelper
import app.game.ErrorType

open class WalletViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Carries either the loaded FSUsers record or an error; the coin methods read and change the
     * FSUsers inside its current value.
     */
    val transactions = MutableLiveData<TransactionItem>()
    val application: Application
        /**
         * Renamed on the JVM so that this getter does not clash with the inherited getApplication
         * method.
         */
        @JvmName("getWalletApplication") get() = getApplication()
    private val analytics = AnalyticsLogger().apply {
        callbackTarget = CallbackTarget(application)
        firebaseAnalytics = FirebaseAnalytics.getInstance(application)
    }


    init {
        // Set at once (view models are made on the main thread), so a later loadCurrentUser
        // result is not overwritten by this blank item.
        transactions.value = TransactionItem()
    }

    /**
     * Needs a loaded record, as the !! throws otherwise; e.g. 10 coins and a cost of 10 leave 0,
     * which counts as enough.
     */
    fun hasEnoughCoins(coinsToSpend: Int): Boolean {
        val coins = transactions.value?.fsUsers?.coins
        return coins!!.minus(coinsToSpend) >= 0
    }

    fun addCoins(amount: Int) {
        val coins = transactions.value?.fsUsers
        val oldCoins = transactions.value?.fsUsers?.coins
        // Changes the FSUsers object held by the current value in place before saving it.
        coins!!.coins = oldCoins!!.plus(amount)
        saveTransaction(
            transactionItem = TransactionItem(coins, true, amount, true)
        )
        analytics.logCoinsEarned(amount)
    }

    fun spendCoins(amount: Int, itemName: String) {
        val coins = transactions.value?.fsUsers
        val oldCoins = transactions.value?.fsUsers?.coins
        // The balance is not checked here; a caller that wants to keep it non-negative calls
        // hasEnoughCoins first.
        coins!!.coins = oldCoins!!.minus(amount)
        saveTransaction(
            transactionItem = TransactionItem(coins, true, amount, false)
        )
        analytics.logCoinsSpent(amount = amount.toDouble(), currency = "Coins", itemName = itemName)
    }

    fun refreshUser() {
        val auth = FirebaseAuth.getInstance().currentUser
        val db = FirebaseFirestore.getInstance()
        // The second cache setting replaces the first, so the built settings use the persistent
        // cache.
        val settings = FirebaseFirestoreSettings.Builder()
            .setLocalCacheSettings(MemoryCacheSettings.newBuilder().build())
            .setLocalCacheSettings(PersistentCacheSettings.newBuilder().build())
            .build()
        db.firestoreSettings = settings
        // Only a signed-in non-anonymous user is refreshed; for an anonymous user transactions
        // stays unchanged, and with no user the !! throws.
        if (!auth?.isAnonymous!!) {
            db.collection("users").document(auth!!.uid)
                .get()
                .addOnSuccessListener { snapshot ->
                    transactions.value = TransactionItem(snapshot.toObject(FSUsers::class.java) ?: FSUsers(type = UserType.Regular.name, id = snapshot.id))
                }
                .addOnFailureListener { transactions.value = TransactionItem(error = GenericError(true, ErrorType.FetchFailed)) }
                .addOnCanceledListener { }
        }
    }

    fun saveTransaction(transactionItem: TransactionItem) {
        val db = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
            .setLocalCacheSettings(MemoryCacheSettings.newBuilder().build())
            .setLocalCacheSettings(PersistentCacheSettings.newBuilder().build())
            .build()
        db.firestoreSettings = settings
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        val fsUsers = transactionItem.fsUsers!!
        // Round-trips the record through JSON to get a plain map for Firestore; set then replaces
        // the whole document with it.
        val data: Map<String, Any>? = Gson().fromJson<Map<String, Any>>(
            GsonBuilder().create().toJson(fsUsers),
            object : TypeToken<Map<String, Any>>() {}.type
        )

        if (user!!.isAnonymous) {
            // Anonymous records live under an id kept in preferences, with default_anonymous as
            // the fallback, not under the Firebase uid.
            val anonymousId = PrefsHelper.getString(
                getApplication<Application>().getString(R.string.anonymous_uid),
                "default_anonymous"
            )
            if (data != null) {
                db.collection("anonymous_users").document(anonymousId!!).set(data)
            }
        } else if (data != null) {
            db.collection("users").document(user.uid).set(data)
        }

        // Posted at once, without waiting for the write or checking its result. postValue, as
        // claims credit coins from an IO thread.
        transactions.postValue(transactionItem)
    }

    fun loadCurrentUser() {
        val auth = FirebaseAuth.getInstance()
        val user = auth.currentUser
        // With no user, anonymous sign-in is started but not awaited, and an error item marked
        // UserNull is published at once.
        if (user == null) {
            auth.signInAnonymously()
            val transactionItem = TransactionItem()
            transactionItem.error.error = true
            transactionItem.error.type = ErrorType.UserNull
            transactions.value = transactionItem
            FirebaseCrashlytics.getInstance().recordException(Exception("User logged out"))
        } else if (user.isAnonymous) {
            fetchUserData(UserType.Anonymous, user)
        } else {
            fetchUserData(UserType.Regular, user)
        }
    }

    fun fetchUserData(
        userType: UserType,
        user: FirebaseUser
    ) {
        val db = FirebaseFirestore.getInstance()
        val settings = FirebaseFirestoreSettings.Builder()
            .setLocalCacheSettings(MemoryCacheSettings.newBuilder().build())
            .setLocalCacheSettings(PersistentCacheSettings.newBuilder().build())
            .build()
        db.firestoreSettings = settings
        (when (userType) {
            UserType.Regular -> {
                db.collection("users").document(user.uid)
            }

            UserType.Anonymous -> {
                val anonymousId = PrefsHelper.getString(
                    getApplication<Application>().getString(R.string.anonymous_uid),
                    "default_anonymous"
                )
                db.collection("anonymous_users").document(anonymousId!!)
            }

            else -> null
        })!!.get()
            .addOnSuccessListener { snapshot ->
                // A user without a stored record starts from a default one under the document's id
                // (the uid, or the stored anonymous id); the first transaction writes it.
                transactions.value = TransactionItem(snapshot.toObject(FSUsers::class.java) ?: FSUsers(type = userType.name, id = snapshot.id))
            }
            .addOnFailureListener { transactions.value = TransactionItem(error = GenericError(true, ErrorType.FetchFailed)) }
            .addOnCanceledListener { }
    }
}
