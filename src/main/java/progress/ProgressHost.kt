package progress

import android.app.Application
import app.gameroom.BaseFullscreenActivity

/**
 * The app-wide side of the progress hosts (the full-screen activities that show the loading
 * dialogs, count-downs and rewarded ads): ZendenexApplication attaches the application at start,
 * when no activity hosts anything yet.
 */
object ProgressHost {
    @JvmStatic
    var application: Application? = null
        private set

    // host is not stored: nothing reads it (the one call passes null).
    @JvmStatic
    fun attach(application: Application, host: BaseFullscreenActivity?) {
        this.application = application
    }
}
