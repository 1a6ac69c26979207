// Minimal shape of the Facebook SDK root-view lookup (AppEventUtility.getRootView) that the copied
// library code in ActivityPollTask calls.
package views

import android.app.Activity
import android.view.View

object RootViewFinder {
    @JvmStatic
    fun findRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView
}
