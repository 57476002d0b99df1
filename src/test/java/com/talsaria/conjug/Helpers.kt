package com.talsaria.conjug

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsaria.conjug.Business.Verb
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Helpers shared by Start and the tests: they drive the screens as a user would. */

val context: Context get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The dialog on top, if one is showing. */
fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The open dialog's view, else the activity's. */
fun screen(activity: Activity): View {
    idle()
    return dialog()?.window?.decorView ?: activity.window.decorView
}

/** The visible views of this tree, in layout order. */
fun views(view: View): Sequence<View> = if (view.visibility != View.VISIBLE) emptySequence() else
    sequenceOf(view) + if (view is ViewGroup) (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) } else emptySequence()

/** The first visible view of this type. */
inline fun <reified T : View> View.first(): T? = views(this).filterIsInstance<T>().firstOrNull()

/** The first visible view showing exactly this text. */
fun find(view: View, text: String): View? = views(view).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

/** Every visible text, in layout order. */
fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }.toList()

/** Taps the view showing this text, or the first clickable view holding it. */
fun click(activity: Activity, text: String) {
    var view = find(screen(activity), text) ?: error("'$text' is not on the screen: ${texts(screen(activity))}")
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
    idle()
}

/** Launches the app; a first launch shows the e-mail dialog, a later one counts the prompts. */
fun launch(firstLaunch: Boolean = false): MenuActivity {
    if (!firstLaunch) prefs().edit().putBoolean("firstLaunch", false).commit()
    return Robolectric.buildActivity(MenuActivity::class.java).setup().get().also { idle() }
}

fun prefs() = context.getSharedPreferences("arabugator", Context.MODE_PRIVATE)

/** Starts the activity that the given one has just started, as the platform would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> next(activity: Activity): T {
    val intent: Intent = shadowOf(activity).nextStartedActivity ?: error("No activity started")
    val type = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
}


/** Each button of the mode dialog that `open` shows starts ConjugActivity on this verb in its mode. */
fun assertModes(activity: Activity, past: String, open: () -> Unit) {
    for ((button, mode) in listOf("Review" to 2, "Pronoun" to 0, "Verb" to 1)) {
        open()
        click(activity, button)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ConjugActivity::class.java.name, intent.component!!.className)
        assertEquals(past, (intent.getSerializableExtra("verb") as Verb).past)
        assertEquals(mode, intent.getIntExtra("gameMode", -1))
    }
}

/** The texts of each row that the list shows. */
fun rows(recycler: RecyclerView) = (0 until recycler.childCount).map { texts(recycler.getChildAt(it)) }

/** Lets the delayed steps run, e.g. the games' pause before the next word. */
fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

/** Runs the main looper until the condition holds, e.g. after a filter ran on its own thread. */
fun await(condition: () -> Boolean) {
    repeat(200) {
        idle()
        if (condition()) return
        Thread.sleep(10)
    }
    error("Condition never held")
}
