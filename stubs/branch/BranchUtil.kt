// Stand-in for the Branch SDK's configuration helpers (io.branch.referral BranchUtil / BranchJsonConfig):
// reads the Branch key and switches the way the SDK does, from the
// manifest <meta-data> (io.branch.sdk.BranchKey[.test], io.branch.sdk.TestMode, io.branch.sdk.EnableLogging,
// io.branch.sdk.defer_init_for_plugin_runtime), else from assets/branch.json (branchKey, testKey, liveKey,
// useTestInstance, enableLogging, deferInitForPluginRuntime). No Branch server is used.
package branch

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import org.json.JSONObject

object BranchUtil {
    @JvmStatic var logLevel = Log.INFO
    @JvmStatic var loggingEnabled = false
    @JvmStatic var testMode = false

    private var json: JSONObject? = null
    private var jsonLoaded = false

    @JvmStatic
    fun isLoggingConfigured(context: Context): Boolean =
        metaData(context)?.getBoolean("io.branch.sdk.EnableLogging", false) == true ||
            json(context)?.optBoolean("enableLogging", false) == true

    @JvmStatic
    fun isInitDeferred(context: Context): Boolean =
        metaData(context)?.getBoolean("io.branch.sdk.defer_init_for_plugin_runtime", false) == true ||
            json(context)?.optBoolean("deferInitForPluginRuntime", false) == true

    @JvmStatic
    fun checkTestMode(context: Context): Boolean {
        val meta = metaData(context)
        if (meta != null && meta.containsKey("io.branch.sdk.TestMode")) {
            return meta.getBoolean("io.branch.sdk.TestMode", false) || meta.getString("io.branch.sdk.TestMode") == "true"
        }
        return json(context)?.optBoolean("useTestInstance", false) == true
    }

    /** The Branch key: the manifest's (test key in test mode), else branch.json's; null when none is set. */
    @JvmStatic
    fun readKey(context: Context): String? {
        val meta = metaData(context)
        val manifestKey = if (testMode) meta?.getString("io.branch.sdk.BranchKey.test") ?: meta?.getString("io.branch.sdk.BranchKey")
        else meta?.getString("io.branch.sdk.BranchKey")
        if (!manifestKey.isNullOrEmpty()) return manifestKey
        val config = json(context) ?: return null
        val key = when {
            testMode && config.has("testKey") -> config.optString("testKey")
            !testMode && config.has("liveKey") -> config.optString("liveKey")
            else -> config.optString("branchKey")
        }
        return key.takeIf { it.isNotEmpty() }
    }

    /** No Branch server or Facebook integration is used, so there are no endpoints or app ids to set. */
    @JvmStatic
    fun configureEndpoints(context: Context) {
    }

    @JvmStatic
    fun configureIntegrations(context: Context) {
    }

    @JvmStatic
    fun onInstanceCreated(instance: Branch?, context: Context) {
        log("Branch instance created: key ${if (instance?.key == null) "missing" else "set"}, test mode $testMode")
    }

    @JvmStatic
    fun log(message: String) {
        if (loggingEnabled) Log.println(logLevel, "BranchSDK", message)
    }

    private fun metaData(context: Context): Bundle? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
    } catch (e: Exception) {
        null
    }

    @Synchronized
    private fun json(context: Context): JSONObject? {
        if (!jsonLoaded) {
            jsonLoaded = true
            json = try {
                context.assets.open("branch.json").bufferedReader().use { JSONObject(it.readText()) }
            } catch (e: Exception) {
                null
            }
        }
        return json
    }
}
