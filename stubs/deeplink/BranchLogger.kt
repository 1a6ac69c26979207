// Stand-in for the Branch SDK's logger (io.branch.referral.BranchLogger).
package deeplink

import android.util.Log
import branch.BranchUtil

object BranchLogger {
    @JvmStatic
    fun verbose(message: String) {
        if (BranchUtil.loggingEnabled) Log.v("BranchSDK", message)
    }
}
