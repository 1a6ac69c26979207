// The Facebook SDK root-view lookup (AppEventUtility.getRootView) as ActivityPollTask calls it.
package views

import android.app.Activity
import android.view.View

object RootViewFinder {
    @JvmStatic
    fun findRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView
}
