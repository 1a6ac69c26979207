// Stand-in for the Branch SDK's client (io.branch.referral.Branch): the one
// instance the application creates with its key; deep-link sessions (deeplink.DeepLinkSession) run on it.
package branch

import android.content.Context
import android.util.Log

class Branch private constructor(val key: String?) {

    var isFirstSession = true
        internal set

    companion object {
        @JvmStatic
        @Volatile
        var instance: Branch? = null

        @JvmStatic var deferInitForPluginRuntime = false
        @JvmStatic var delayedInit = false

        @JvmStatic
        val startupMessage: String
            get() = "Branch stand-in: links are resolved locally from their query parameters"

        @JvmStatic
        fun create(context: Context, key: String?): Branch {
            if (key.isNullOrEmpty()) {
                Log.e("BranchSDK", "Branch Key is invalid. Please check your manifest or branch.json")
            }
            return Branch(key)
        }
    }
}
