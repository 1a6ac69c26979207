/*
 * Follows the manifest's launch intent through Screens.follow and collects each activity it
 * reaches, then prints their names. It renders the last one's window with native graphics into
 * target/screen.png and asserts that the chain is SplashActivity then StartGameActivity.
 */
package com.pelrotro.zendenex

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start command (README): the launcher activity of the manifest, then each screen it starts, as a device shows them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {
    @Before
    fun clearState() = Screens.reset()

    @Test
    fun launch() {
        val screens = Screens.follow(Screens.app.packageManager.getLaunchIntentForPackage(Screens.app.packageName))
        screens.forEach { println("SCREEN ${it.javaClass.name}") }
        val root = screens.last().window.decorView.rootView
        // coerceAtLeast(1) stops createBitmap from rejecting a view that has no size yet; in that
        // case the bitmap is 1x1.
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(listOf("SplashActivity", "StartGameActivity"), screens.map { it.javaClass.simpleName })
    }
}
