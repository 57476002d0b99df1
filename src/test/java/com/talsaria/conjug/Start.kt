package com.talsaria.conjug

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Not a test: starts the app as its launcher would (`mvn test -Dtest=Start`), taps the texts
 * given in -Dclick (comma-separated, e.g. "OK,Forms,II"), then prints the texts on the screen
 * and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        var activity: Activity = launch(firstLaunch = true)
        for (text in System.getProperty("click", "").split(',').filter { it.isNotBlank() }) {
            click(activity, text.trim())
            if (shadowOf(activity).peekNextStartedActivity()?.component != null) activity = next(activity)
        }
        val root = screen(activity)
        texts(root).forEach(::println)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }
}
