// Minimal shape of androidx.core's ContentInfoCompat.Compat that TypedHolder implements (kind 9).
package contentinfo

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoSource {
    fun getContentInfo(): ContentInfo
    fun getSource(): Int
    fun getClip2(): ClipData
    fun getFlags2(): Int
}
