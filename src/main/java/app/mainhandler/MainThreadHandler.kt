/*
 * Builds a main-looper handler once, when the object loads, and wraps it in MainHandler; a failure
 * leaves it null. createHandler asks for an asynchronous handler by reflection:
 * Handler.createAsync on API 28 and up, otherwise the constructor whose boolean is passed as true.
 */
package app.mainhandler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainThreadHandler {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * The handler is built once when the object loads. If creating it throws, mainHandler is null
     * rather than the failure propagating.
     */
    private val mainHandler =
        runCatching {
            MainHandler(
                createHandler(Looper.getMainLooper())
            )
        }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return try {
            Handler::class.java
                .getDeclaredConstructor(Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType)
                .newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // If that constructor is absent, a plain Handler on the same looper is returned.
            Handler(looper)
        }
    }
}
