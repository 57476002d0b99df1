/*
 * Checks the forms tab and the screen for a single form. The list must show ten numbered forms
 * with their translation strings, and still ten after its view is rebuilt. Each form's
 * derived-verb list and mode chooser are then opened.
 */
package com.talsaria.conjug

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.ivbaranov.mli.MaterialLetterIcon
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormsTest {

    @Test
    fun listsTheTenFormsNumberedWithTheirTranslations() {
        val activity = launch()
        click(activity, "Forms")
        val recycler = activity.findViewById<RecyclerView>(R.id.formsRecycler)
        assertEquals(10, recycler.adapter!!.itemCount)
        // Checks the first two rows. The translation string is found by the name form_N through
        // reflection on R.string, where N is position + 1.
        for ((position, numeral, form) in listOf(Triple(0, "I", "فَعَلَ"), Triple(1, "II", "فَعَّلَ"))) {
            val row = recycler.getChildAt(position)
            assertEquals(numeral, row.findViewById<MaterialLetterIcon>(R.id.formNumberImage).letter)
            assertEquals(listOf(form, activity.getString(R.string::class.java.getField("form_${position + 1}").getInt(null))),
                    texts(row))
        }
        // The forms screen comes back with its view rebuilt, as from the back stack: still ten forms.
        val forms = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        // Detaching and reattaching destroys and recreates the fragment's view, so the adapter
        // must be filled again rather than left empty.
        activity.supportFragmentManager.beginTransaction().detach(forms).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(forms).commitNow()
        assertEquals(10, activity.findViewById<RecyclerView>(R.id.formsRecycler).adapter!!.itemCount)
    }

    @Test
    fun aFormShowsItsDerivedVerbsAndDrillsItsTables() {
        for ((form, arrow, label) in listOf(Triple("فَعَلَ", View.GONE, "Base"), Triple("فَعَّلَ", View.VISIBLE, "Derived"))) {
            val menu = launch()
            click(menu, "Forms")
            click(menu, form)
            val sarf = next<SarfActivity>(menu)
            assertEquals(form, sarf.findViewById<TextView>(R.id.arabicFormText).text)
            val row = sarf.findViewById<RecyclerView>(R.id.sarfRecycler).getChildAt(0)
            assertEquals(arrow, row.findViewById<View>(R.id.arrowText).visibility)
            assertEquals(label, row.findViewById<TextView>(R.id.transformedText).text)
            assertEquals(sarf.getString(R.string::class.java.getField("sarf_${if (arrow == View.GONE) 1 else 2}_1_name").getInt(null), 1),
                    row.findViewById<TextView>(R.id.meaningText).text)
        }
        // Opens form II once more to check its numeral and the first derived verb.
        val sarf = next<SarfActivity>(launch().also { click(it, "Forms"); click(it, "فَعَّلَ") })
        assertEquals("II", sarf.findViewById<MaterialLetterIcon>(R.id.nbFormText).letter)
        assertEquals("عَلَّمَ", sarf.findViewById<RecyclerView>(R.id.sarfRecycler).getChildAt(0).findViewById<TextView>(R.id.arabicSarfText).text)
        // The lambda opens the mode chooser through playFab.
        assertModes(sarf, "فَعَّلَ") { sarf.findViewById<View>(R.id.playFab).performClick() }
    }
}
