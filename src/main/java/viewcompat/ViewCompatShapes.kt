// The androidx.core view pieces that TypedHolder uses
// (OnApplyWindowInsetsListener, WindowInsetsCompat, ViewCompat, FontProvider's ContentQueryWrapper).
package viewcompat

import android.database.Cursor
import android.net.Uri
import android.view.View
import androidx.core.view.WindowInsetsCompat

interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState
}

interface ContentQuery {
    fun query(uri: Uri, projection: Array<out String>?, selectionArgs: Array<out String>?): Cursor?
    fun close()
}

/** The system window insets of the real WindowInsetsCompat it wraps. */
class WindowInsetsState(val impl: WindowInsetsCompat) {
    fun getInsetLeft(): Int = impl.systemWindowInsetLeft
    fun getInsetTop(): Int = impl.systemWindowInsetTop
    fun getInsetRight(): Int = impl.systemWindowInsetRight
    fun getInsetBottom(): Int = impl.systemWindowInsetBottom
}
