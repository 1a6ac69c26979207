// The Facebook SDK core (FacebookSdk: application context and executor) as ActivityPollTask and
// ConfigHolder call it.
package core

import android.content.Context
import android.os.AsyncTask
import com.pelrotro.zendenex.ZendenexApplication
import java.util.concurrent.Executor

object AppContext {
    @JvmStatic
    fun context(): Context = ZendenexApplication.instance

    @Suppress("DEPRECATION")
    @JvmStatic
    fun executor(): Executor = AsyncTask.THREAD_POOL_EXECUTOR
}
