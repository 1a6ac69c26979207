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

    @JvmStatic
    var host: BaseFullscreenActivity? = null
        private set

    @JvmStatic
    fun attach(application: Application, host: BaseFullscreenActivity?) {
        this.application = application
        this.host = host
    }
}
