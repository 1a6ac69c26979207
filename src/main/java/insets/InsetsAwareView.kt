// The view whose window-inset margins TypedHolder's insets listener updates.
package insets

interface InsetsAwareView {
    var insetLeft: Int
    var insetRight: Int
    var insetBottom: Int
    fun updateInsets()
}
