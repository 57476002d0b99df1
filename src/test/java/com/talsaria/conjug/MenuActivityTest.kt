package com.talsaria.conjug

import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun startsOnTheVerbListAndTheBottomEntriesSwitchScreens() {
        val activity = launch()
        val fragments = activity.supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.container) is MainFragment)
        for ((entry, type) in listOf("Most used" to MostFragment::class, "Forms" to FormsFragment::class,
                "Games" to GamesFragment::class, "Verbs" to MainFragment::class)) {
            click(activity, entry)
            assertEquals(type, fragments.findFragmentById(R.id.container)!!::class)
        }
    }

    @Test
    fun firstLaunchStoresAValidEmailAndDropsAnInvalidOne() {
        System.setProperty("firestore.dir", folder.root.path)
        for (email in listOf("not an address", " reader@example.org ")) {
            val activity = launch(firstLaunch = true)
            assertEquals(context.getString(R.string.first_dialog_title), texts(screen(activity))[0])
            screen(activity).first<EditText>()!!.setText(email)
            click(activity, "OK")
            assertNull(dialog())
            prefs().edit().clear().commit()
        }
        val stored = folder.root.walk().filter { it.isFile }.toList()
        assertEquals(listOf(File(folder.root, "prospects/reader@example.org.json")), stored)
        val document = Gson().fromJson(stored[0].readText(), Map::class.java)
        assertEquals(mapOf("email" to "reader@example.org", "language" to Locale.getDefault().language,
                "country" to Locale.getDefault().country), document)
        // A later launch asks nothing on its first call.
        launch()
        assertNull(dialog())
    }

    @Test
    fun theRatePromptShowsOnTheFourthLaterLaunch() {
        prefs().edit().putInt("askPremium", -1).commit()
        repeat(3) { launch(); assertNull(dialog()) }
        var activity = launch()
        assertEquals(context.getString(R.string.mark_dialog_title), texts(screen(activity))[0])
        click(activity, context.getString(R.string.mark_dialog_later))
        assertEquals(0, prefs().getInt("askMark", 9))

        // A low mark turns the dialog into the feedback form and stops the prompts.
        prefs().edit().putInt("askMark", 3).commit()
        activity = launch()
        screen(activity).findViewById<RatingBar>(R.id.ratingBar).rating = 2f
        val root = screen(activity)
        assertTrue(root.findViewById<EditText>(R.id.reviewEdit).isShown)
        assertFalse(root.findViewById<RatingBar>(R.id.ratingBar).isShown)
        assertEquals(-1, prefs().getInt("askMark", 9))
        click(activity, context.getString(R.string.send))
        assertEquals(context.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast())
        assertNull(dialog())

        // A high mark opens the store and stops the prompts too.
        prefs().edit().putInt("askMark", 3).commit()
        activity = launch()
        screen(activity).findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        assertEquals("market://details?id=com.talsaria.conjug", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(-1, prefs().getInt("askMark", 9))
        launch()
        assertNull(dialog())
    }

    @Test
    fun thePremiumPromptShowsOnTheSixthLaterLaunch() {
        prefs().edit().putInt("askMark", -1).commit()
        repeat(5) { launch(); assertNull(dialog()) }
        var activity = launch()
        assertTrue(screen(activity).findViewById<Button>(R.id.yesButton).isShown)
        click(activity, context.getString(R.string.mark_dialog_later))
        assertEquals(0, prefs().getInt("askPremium", 9))

        prefs().edit().putInt("askPremium", 5).commit()
        activity = launch()
        click(activity, context.getString(R.string.premium_dialog_yes))
        // The billing service answers nothing here, so the purchase cannot start.
        assertEquals(context.getString(R.string.premium_error), ShadowToast.getTextOfLatestToast())
        assertFalse(MenuActivity.isPremium())
        assertEquals(-1, prefs().getInt("askPremium", 9))
    }

    @Test
    fun premiumComesOnlyFromTheBillingCallbacksAndHidesTheAds() {
        val activity = launch()
        activity.onPurchaseHistoryRestored()
        assertFalse(MenuActivity.isPremium())
        assertTrue(activity.findViewById<AdView>(R.id.adView).isShown)
        activity.onProductPurchased("another", null)
        assertFalse(MenuActivity.isPremium())
        activity.onProductPurchased(MenuActivity.PREMIUM_ID, null)
        assertTrue(MenuActivity.isPremium())
        click(activity, "Games")
        assertFalse(activity.findViewById<AdView>(R.id.adView).isShown)
        // Not bought in the billing library's own records.
        activity.onBillingInitialized()
        assertFalse(MenuActivity.isPremium())
    }
}
