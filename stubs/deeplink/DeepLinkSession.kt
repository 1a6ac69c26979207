// Stand-in for the Branch SDK's session initialisation (Branch.sessionBuilder(activity)...init(), under
// the names this code uses): no Branch server resolves the link, so the session reads the link it is
// handed (builder.data, else the activity's intent data) itself: its query parameters (e.g. t_tag, t_data)
// become the referring params, with "+clicked_branch_link" true and "~referring_link" the link, as the
// server's answer would carry them. Without a link (or a link already handled) "+clicked_branch_link" is
// false. The listener is called on the main looper.
package deeplink

import android.app.Activity
import android.net.Uri
import android.os.Handler
import android.os.Looper
import branch.Branch
import org.json.JSONObject

object DeepLinkSession {

    /** The SDK's BranchReferralInitListener. */
    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class BranchError(val message: String) {
        override fun toString(): String = message
    }

    class Builder internal constructor(private val activity: Activity) {
        var callback: BranchReferralInitListener? = null
        var data: Uri? = null
        var reInitializing = false

        fun init() {
            val listener = callback
            val client = Branch.instance
            val handler = Handler(Looper.getMainLooper())
            if (client == null) {
                handler.post {
                    listener?.onInitFinished(null, BranchError("Branch instance is not created. Make sure your Application class creates it."))
                }
                return
            }
            val link = data ?: activity.intent?.data
            val params = JSONObject()
            val firstSession = client.isFirstSession
            client.isFirstSession = false
            params.put("+is_first_session", firstSession)
            // As the SDK does, the launching intent is marked once its link is handled, so a later
            // init() for the same intent (onStart again) does not hand the link out twice.
            val intent = activity.intent
            val fresh = link != null && (reInitializing || intent?.getBooleanExtra(USED_EXTRA, false) != true)
            if (link != null && fresh) {
                intent?.putExtra(USED_EXTRA, true)
                params.put("+clicked_branch_link", true)
                params.put("~referring_link", link.toString())
                if (link.isHierarchical) {
                    for (name in link.queryParameterNames) {
                        params.put(name, link.getQueryParameter(name) ?: "")
                    }
                }
            } else {
                params.put("+clicked_branch_link", false)
            }
            handler.post { listener?.onInitFinished(params, null) }
        }
    }

    private const val USED_EXTRA = "branch_used"

    @JvmStatic
    fun sessionBuilder(activity: Activity): Builder = Builder(activity)
}
