// Minimal shape of the Facebook SDK core (FacebookSdk: application context and executor) that the
// copied library code in ActivityPollTask and ConfigHolder calls.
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
