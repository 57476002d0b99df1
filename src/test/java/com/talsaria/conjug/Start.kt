package com.talsaria.conjug

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test: starts the app as its launcher would (`mvn test -Dtest=Start`), taps the texts
 * given in -Dclick (comma-separated, e.g. "Forms,II"), then prints the texts on the screen and
 * saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        var activity: Activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        for (text in System.getProperty("click", "").split(',').filter { it.isNotBlank() }) {
            var view = find(screen(activity), text.trim()) ?: error("'$text' is not on the screen")
            while (!view.isClickable && view.parent is View) view = view.parent as View
            view.performClick()
            idle()
            shadowOf(activity).nextStartedActivity?.let {
                activity = Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<Activity>, it).setup().get()
            }
        }
        val root = screen(activity)
        print(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The open dialog's view, else the activity's. */
    private fun screen(activity: Activity): View {
        idle()
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        return if (dialog != null && dialog.isShowing) dialog.window!!.decorView else activity.window.decorView
    }

    private fun find(view: View, text: String): View? = when {
        view.visibility != View.VISIBLE -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    private fun print(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i))
    }
}
