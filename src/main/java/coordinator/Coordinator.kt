// The CoordinatorLayout state that TypedHolder's insets listener (kind 1) reads and writes. The real
// fields (last insets, status-bar drawing flag) are private, so a record is kept here per layout.
package coordinator

import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.util.WeakHashMap
import viewcompat.WindowInsetsState

private val lastInsets = WeakHashMap<CoordinatorLayout, WindowInsetsState?>()
private val drawsStatusBar = WeakHashMap<CoordinatorLayout, Boolean>()

var CoordinatorLayout.lastInsetsState: WindowInsetsState?
    get() = lastInsets[this]
    set(value) {
        lastInsets[this] = value
    }

var CoordinatorLayout.drawsStatusBarBackground: Boolean
    get() = drawsStatusBar[this] == true
    set(value) {
        drawsStatusBar[this] = value
    }
