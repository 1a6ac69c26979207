// The Facebook SDK view indexer (ViewIndexer, its send task and the codeless capture flag) as
// ActivityPollTask uses it.
package indexing

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object ViewHierarchyCapture {
    @JvmField
    val enabledFlag = AtomicBoolean(false)
}

class ViewTreeIndexer(activity: Activity) {
    val activityReference = WeakReference(activity)
    val uiThreadHandler = Handler(Looper.getMainLooper())

    /** The last view tree handed over for sending. */
    @JvmField
    var lastTree: String? = null

    companion object {
        @JvmStatic
        fun tag(): String = "ViewTreeIndexer"
    }
}

class ViewTreeSendTask(private val kind: Int, private val tree: String, private val indexer: ViewTreeIndexer) : Runnable {
    override fun run() {
        indexer.lastTree = tree
    }
}
