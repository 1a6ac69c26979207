// Stand-in for the Play In-App Update API's AppUpdateOptions / AppUpdateType (com.google.android.play:
// app-update, under the name this code uses): the key of the default (immediate) update type.
package results

object ResultKeys {
    const val IMMEDIATE = "immediate"

    @JvmStatic
    fun defaultKey(): String = IMMEDIATE
}
