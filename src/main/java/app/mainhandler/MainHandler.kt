package app.mainhandler

import android.os.Handler

/**
 * Wraps the asynchronous main-thread Handler that MainThreadHandler builds.
 */
class MainHandler(@JvmField val handler: Handler)
