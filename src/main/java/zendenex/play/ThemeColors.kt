package zendenex.play

/**
 * The view state sets of the tint lists (as AppCompat's ThemeUtils holds them, package-private
 * there). ColorStateList takes the first matching entry, so the empty set goes last.
 */
object ThemeColors {
    @JvmField val disabledState = intArrayOf(-android.R.attr.state_enabled)
    @JvmField val pressedState = intArrayOf(android.R.attr.state_pressed)
    @JvmField val focusedState = intArrayOf(android.R.attr.state_focused)
    @JvmField val checkedState = intArrayOf(android.R.attr.state_checked)
    @JvmField val emptyState = IntArray(0)
}
