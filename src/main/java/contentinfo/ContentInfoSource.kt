// The interface of androidx.core's ContentInfoCompat.Compat, which TypedHolder implements (kind 9).
package contentinfo

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoSource {
    fun getContentInfo(): ContentInfo
    fun getSource(): Int
    fun getClip(): ClipData
    fun getFlags(): Int
}
