// Stand-in for the Branch SDK's logger (io.branch.referral.BranchLogger, under the name this code uses).
package deeplink

import android.util.Log
import branch.BranchConfig

object DeepLinkLogger {
    @JvmStatic
    fun verbose(message: String) {
        if (BranchConfig.loggingEnabled) Log.v("BranchSDK", message)
    }
}
