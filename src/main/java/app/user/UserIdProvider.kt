package app.user

import com.google.firebase.auth.FirebaseAuth
import com.pelrotro.zendenex.R
import com.pelrotro.zendenex.ZendenexApplication
import prefs.PrefsHelper

/**
 * The current player's id, keyed as GameDatabase.watchConnection keys the player node: the uid of
 * a signed-in account, or the stored anonymous player key for an anonymous one.
 */
object UserIdProvider {

    @JvmStatic
    fun getUserId(): String {
        val user = FirebaseAuth.getInstance().currentUser!!
        return if (user.isAnonymous) {
            PrefsHelper.getString(
                ZendenexApplication.instance!!.applicationContext.getString(R.string.anonymous_player_string),
                "default_anonymous"
            )!!
        } else {
            user.uid
        }
    }

    @JvmStatic
    fun currentUserId(): String = getUserId()
}
