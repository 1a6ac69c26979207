package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** Looks up a descendant of rootView by id for the hand-written bindings; null when absent. */
object ViewFinder {
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById<View>(rootView, id)

    fun findChild(rootView: View, id: Int): View? = ViewBindings.findChildViewById<View>(rootView, id)
}
