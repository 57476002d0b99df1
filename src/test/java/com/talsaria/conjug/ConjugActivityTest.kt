/*
 * Drives the conjugation screen for ذَهَبَ in its three modes under Robolectric, reaching it by
 * tapping visible labels. Review checks the row count of each tense and its first row. Pronoun and
 * verb modes pick or type answers into rows, then read which drawable each correction image was
 * created from.
 */
package com.talsaria.conjug

import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talsaria.conjug.Business.Verb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConjugActivityTest {

    /** Opens ذَهَبَ from the most-used grid in the given mode. */
    private fun open(mode: String): ConjugActivity {
        val menu = launch()
        click(menu, "Most used")
        click(menu, "ذَهَبَ")
        click(menu, mode)
        return next(menu)
    }

    /**
     * Reads back the Verb the screen was started with, so expected answers come from its data
     * instead of being written out in the test.
     */
    private fun ConjugActivity.verb() = intent.getSerializableExtra("verb") as Verb

    /**
     * Uses child indexes of the laid-out list, which match adapter positions only while the list
     * is not scrolled.
     */
    private fun ConjugActivity.row(position: Int) = findViewById<RecyclerView>(R.id.conjugRecycler).getChildAt(position)

    /**
     * Tells check from close by the resource id the drawable was created from, without comparing
     * images.
     */
    private fun mark(image: ImageView) = shadowOf(image.drawable).createdFromResId

    @Test
    fun reviewShowsEachTenseWithItsCategories() {
        val activity = open("Review")
        val recycler = activity.findViewById<RecyclerView>(R.id.conjugRecycler)
        assertEquals("Past", activity.findViewById<TextView>(R.id.timeText).text)
        // 13 rows for past and present and 5 for the imperative, the same pronoun counts DataTest
        // requires.
        assertEquals(13, recycler.adapter!!.itemCount)
        // Each row reads as pronoun, conjugated form, category.
        assertEquals(listOf("أنا", "ذَهَبْتُ", "المتكلّم"), rows(recycler)[0])
        click(activity, "Present")
        assertEquals("Present", activity.findViewById<TextView>(R.id.timeText).text)
        assertEquals(listOf("أنا", "أَذْهَبُ", "المتكلّم"), rows(recycler)[0])
        click(activity, "Imperative")
        assertEquals(5, recycler.adapter!!.itemCount)
        assertEquals(listOf("أنتَ", "اِذْهَبْ", "المخاطب"), rows(recycler)[0])
    }

    @Test
    fun pronounModeMarksTheChosenPronoun() {
        val activity = open("Pronoun")
        val past = activity.verb().pastMap
        // Both rows receive the first pronoun. Row 0 must show a check and row 1 a cross, because
        // DataTest requires the past pronouns to be distinct.
        for ((position, pick) in listOf(0 to past[0].pronoun, 1 to past[0].pronoun)) {
            activity.row(position).findViewById<EditText>(R.id.pronounText).performClick()
            click(activity, pick)
            val expected = if (pick == past[position].pronoun) R.drawable.check else R.drawable.close
            assertEquals(expected, mark(activity.row(position).findViewById(R.id.correctionImage)))
            // The picked pronoun also stays in the field.
            assertEquals(pick, activity.row(position).findViewById<EditText>(R.id.pronounText).text.toString())
        }
        click(activity, "Present")
        val present = activity.verb().presentMap[0].pronoun
        // On the present tense, the category line joins the pronoun's numberMap and categoryMap
        // entries with " - ".
        assertEquals("${numberMap[present]} - ${categoryMap[present]}",
                activity.row(0).findViewById<TextView>(R.id.categoryText).text)
    }

    @Test
    fun verbModeMarksChosenAndTypedForms() {
        val activity = open("Verb")
        val past = activity.verb().pastMap
        // Choosing from the list comes first.
        for ((position, pick) in listOf(0 to past[0].verb, 1 to past[0].verb)) {
            activity.row(position).findViewById<EditText>(R.id.choiceGame2Text).performClick()
            // The list is read from the picker dialog's window. Idling lets it lay out its
            // children before they are counted and clicked.
            val list = dialog()!!.window!!.decorView.first<ListView>()!!
            idle()
            val index = (0 until list.count).first { list.getItemAtPosition(it) == pick }
            // The item click goes through GameVerbHolder's OnItemSelectedListener, which stores
            // the pick on the Answer and redraws the correction icon.
            list.performItemClick(list.getChildAt(index), index, index.toLong())
            idle()
            val expected = if (pick == past[position].verb) R.drawable.check else R.drawable.close
            assertEquals(expected, mark(activity.row(position).findViewById(R.id.correctionGame2Image)))
        }
        // The menu item switches to typing, and back.
        shadowOf(activity).clickMenuItem(R.id.choiceItem)
        idle()
        for ((position, typed) in listOf(2 to past[2].verb, 3 to "ذَهَبْ")) {
            val edit = activity.row(position).findViewById<EditText>(R.id.verbGame2Edit)
            assertTrue(edit.isShown)
            // setText fires the holder's TextWatcher, which compares the text exactly and
            // case-sensitively with the expected form.
            edit.setText(typed)
            val expected = if (typed == past[position].verb) R.drawable.check else R.drawable.close
            assertEquals(expected, mark(activity.row(position).findViewById(R.id.correctionGame2Image)))
        }
        shadowOf(activity).clickMenuItem(R.id.choiceItem)
        idle()
        // A second toggle brings back the picker field.
        assertTrue(activity.row(0).findViewById<EditText>(R.id.choiceGame2Text).isShown)
    }
}
