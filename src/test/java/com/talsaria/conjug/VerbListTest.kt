package com.talsaria.conjug

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.ivbaranov.mli.MaterialLetterIcon
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerbListTest {

    private fun search(activity: MenuActivity, query: String): RecyclerView {
        val recycler = activity.findViewById<RecyclerView>(R.id.verbsRecycler)
        var changed = false
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { changed = true }
        })
        activity.findViewById<SearchView>(R.id.searchView).setQuery(query, false)
        await { changed }
        return recycler
    }

    @Test
    fun listsTheVisibleVerbsSortedWithTheirTranslations() {
        val activity = launch()
        activity.onPurchaseHistoryRestored()
        val recycler = activity.findViewById<RecyclerView>(R.id.verbsRecycler)
        // 72 verbs, of which 4 premium ones are hidden from free users.
        assertEquals(68, recycler.adapter!!.itemCount)
        assertEquals(listOf(listOf("أَبْلَغَ", "to inform"), listOf("أَدَّى", "to perform"), listOf("أَرَادَ", "to want")),
                rows(recycler).take(3))
        // A premium verb shows "$" to a free user.
        assertEquals("$", recycler.getChildAt(0).findViewById<MaterialLetterIcon>(R.id.letterImage).letter)
        assertEquals(0, search(activity, "قتل").adapter!!.itemCount)

        activity.onProductPurchased(MenuActivity.PREMIUM_ID, null)
        val premium = launch()
        assertEquals(72, premium.findViewById<RecyclerView>(R.id.verbsRecycler).adapter!!.itemCount)
        assertEquals(listOf(listOf("قَتَلَ", "to kill")), rows(search(premium, "قتل")))
        premium.onPurchaseHistoryRestored()
    }

    @Test
    fun searchMatchesWithOrWithoutDiacriticsAndByTranslation() {
        val activity = launch()
        for (query in listOf("كَتَبَ", "كتب", "WRITE")) {
            assertEquals(listOf(listOf("كَتَبَ", "to write")), rows(search(activity, query)))
        }
        assertEquals(68, search(activity, "").adapter!!.itemCount)
    }

    @Test
    fun aSearchChangesNoListBeforeItsResultsArePublished() {
        val activity = launch()
        for ((tab, list) in listOf("Verbs" to R.id.verbsRecycler, "Most used" to R.id.mostRecycler, "Forms" to R.id.formsRecycler)) {
            click(activity, tab)
            val adapter = activity.findViewById<RecyclerView>(list).adapter!!
            val count = adapter.itemCount
            // The filtering step, which runs on the filter's own thread, leaves the shown list alone.
            Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java)
                    .apply { isAccessible = true }.invoke((adapter as Filterable).filter, "كتب")
            assertEquals(count, adapter.itemCount)
        }
    }

    @Test
    fun theModeDialogStartsConjugActivityInEachMode() {
        val activity = launch()
        search(activity, "كتب")
        assertModes(activity, "كَتَبَ") { click(activity, "كَتَبَ") }
    }

    @Test
    fun aPremiumVerbOffersThePurchaseToAFreeUser() {
        val activity = launch()
        search(activity, "أبلغ")
        click(activity, "أَبْلَغَ")
        click(activity, activity.getString(R.string.premium_dialog_yes))
        // The billing service answers nothing here: the purchase fails and nothing is bought.
        assertEquals(activity.getString(R.string.premium_error), ShadowToast.getTextOfLatestToast())
        click(activity, "أَبْلَغَ")
        click(activity, activity.getString(R.string.mark_dialog_later))
        assertNull(dialog())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theMostUsedGridListsTheVerbsInOrder() {
        val activity = launch()
        click(activity, "Most used")
        val recycler = activity.findViewById<RecyclerView>(R.id.mostRecycler)
        assertEquals(72, recycler.adapter!!.itemCount)
        assertEquals(listOf(listOf("كَانَ", "to be"), listOf("قَالَ", "to say"), listOf("ذَهَبَ", "to go")), rows(recycler).take(3))
        assertEquals("3", recycler.getChildAt(2).findViewById<MaterialLetterIcon>(R.id.formNumberImage).letter)
        assertModes(activity, "قَالَ") { click(activity, "قَالَ") }
    }

    @Test
    fun theFloatingMenuRatesAndSharesAndHidesBuy() {
        val activity = launch()
        activity.findViewById<FloatingActionButton>(R.id.markFab).performClick()
        assertEquals("market://details?id=com.talsaria.conjug", shadowOf(activity).nextStartedActivity.dataString)

        // Without a store app the web page opens instead.
        val web = "http://play.google.com/store/apps/details?id=com.talsaria.conjug"
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        activity.findViewById<FloatingActionButton>(R.id.markFab).performClick()
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
        shadowOf(activity.application).checkActivities(false)

        activity.findViewById<FloatingActionButton>(R.id.shareFab).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Conjug", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(activity.getString(R.string.main_share), share.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(activity.findViewById<FloatingActionButton>(R.id.buyFab).visibility == FloatingActionButton.GONE)
    }
}
