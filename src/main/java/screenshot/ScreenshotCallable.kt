// The Facebook SDK screenshot task (ScreenshotTaker) as ActivityPollTask calls it: the view drawn
// into a bitmap, as base64 JPEG.
package screenshot

import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import java.io.ByteArrayOutputStream
import java.util.concurrent.Callable

class ScreenshotCallable(private val rootView: View) : Callable<String?> {
    override fun call(): String? {
        val bitmap = Bitmap.createBitmap(rootView.width, rootView.height, Bitmap.Config.RGB_565)
        rootView.draw(Canvas(bitmap))
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
