package bindings

import android.view.View

/** Looks up a descendant of rootView by id for the hand-written bindings; null when absent. */
object ViewBindings {
    fun findChildViewById(rootView: View, id: Int): View? =
        androidx.viewbinding.ViewBindings.findChildViewById<View>(rootView, id)
}
