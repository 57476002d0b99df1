/*
 * Plays the five game levels end to end under Robolectric. Saved progress under keys such as
 * "0_quiz" lights a level's three badges, the review screen lists words and offers listening only
 * to premium users, and both game modes are played over all 15 words. Each game's result is handed
 * back to the games screen, where counters and badges are checked against leaveGame's rule of at
 * most two misses.
 */
package com.talsaria.conjug

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.ivbaranov.mli.MaterialLetterIcon
import com.talsaria.conjug.Business.GameSerie
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GamesTest {

    /**
     * A fresh folder per test, which the listening test sets as storage.dir and fills with audio.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private fun games() = launch().also { click(it, "Games") }

    /** Picks a mode for the first level and returns the intent it starts. */
    private fun play(menu: MenuActivity, mode: String): Intent {
        click(menu, "Set 1")
        click(menu, mode)
        // Returns the intent the games screen started. The test launches it itself with start.
        return shadowOf(menu).nextStartedActivity
    }

    /**
     * setup takes the activity through create, start and resume before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /** Hands the finished game's result back to the games screen. */
    private fun finish(menu: MenuActivity, intent: Intent, game: Activity) {
        // Passes the game's result code and intent to the games screen by hand, as receiveResult
        // on the launching activity.
        shadowOf(menu).receiveResult(intent, shadowOf(game).resultCode, shadowOf(game).resultIntent)
        idle()
    }

    private fun lit(menu: MenuActivity, level: Int, badge: Int): Boolean {
        val row = menu.findViewById<RecyclerView>(R.id.gamesRecycler).getChildAt(level)
        val image = row.findViewById<ImageView>(listOf(R.id.badgeImage1, R.id.badgeImage2, R.id.badgeImage3)[badge])
        // A badge counts as lit when its filter is colorPrimary in SRC_ATOP mode, compared through
        // PorterDuffColorFilter equality.
        return image.colorFilter == PorterDuffColorFilter(ContextCompat.getColor(menu, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)
    }

    private fun color(view: TextView, color: Int) = assertEquals(ContextCompat.getColor(view.context, color), view.currentTextColor)

    @Test
    fun showsFiveLevelsWithBadgesLitBySavedProgress() {
        // The key is level index and mode. "1_quiz" belongs to the second row, "Set 2", and the
        // value 2 lights only that row's middle badge.
        prefs().edit().putInt("1_quiz", 2).commit()
        val menu = games()
        val recycler = menu.findViewById<RecyclerView>(R.id.gamesRecycler)
        assertEquals(5, recycler.adapter!!.itemCount)
        assertEquals("Set 2", recycler.getChildAt(1).findViewById<TextView>(R.id.numText).text)
        // The letter is the level number in Arabic-Indic digits, the same as toArabicNumber gives
        // for "2".
        assertEquals("٢", recycler.getChildAt(1).findViewById<MaterialLetterIcon>(R.id.arabicNumberText).letter)
        assertEquals(listOf(false, true, false), (0..2).map { lit(menu, 1, it) })
        assertEquals(listOf(false, false, false), (0..2).map { lit(menu, 0, it) })
    }

    @Test
    fun reviewListsTheWordsOffersListeningAndAPassLightsTheBadge() {
        val menu = games()
        val intent = play(menu, "Review")
        val review = start(ReviewActivity::class.java, intent)
        val recycler = review.findViewById<RecyclerView>(R.id.recyclerReview)
        // A set has 15 words, and each row reads "#n", Arabic word, translation.
        assertEquals(15, recycler.adapter!!.itemCount)
        assertEquals(listOf("#1", "كَانَ", "to be"), rows(recycler)[0])
        // Listening is for premium users: others are offered the purchase, which fails unpaid.
        recycler.getChildAt(0).findViewById<View>(R.id.listenButton).performClick()
        assertEquals(review.getString(R.string.premium_version), texts(screen(review))[0])
        click(review, "Yes")
        // Choosing Yes asks to buy premium, but no billing service answers here, so the error
        // toast is shown.
        assertEquals(review.getString(R.string.premium_error), ShadowToast.getTextOfLatestToast())
        for ((mode, type) in listOf("Quiz" to QuizActivity::class, "Multiple choice" to McqActivity::class)) {
            review.findViewById<View>(R.id.playFabReview).performClick()
            click(review, mode)
            val game = shadowOf(review).nextStartedActivity
            assertEquals(type.java.name, game.component!!.className)
            // Both modes receive the same 15-word series.
            assertEquals(15, (game.getSerializableExtra("gameSerie") as GameSerie).nbWords)
        }
        review.finish()
        finish(menu, intent, review)
        // Handing back the review sets 0_rev to 1 and lights badge 0 of the first row.
        assertEquals(1, prefs().getInt("0_rev", 0))
        assertTrue(lit(menu, 0, 0))
    }

    @Test
    fun listeningFetchesTheAudioOnceForPremiumUsers() {
        System.setProperty("storage.dir", folder.root.path)
        // A three-byte file for the first word. The test expects the same bytes to be copied into
        // the app's files directory.
        File(folder.root, "0.mp3").writeBytes(byteArrayOf(1, 2, 3))
        val menu = games()
        // Sets the static premium flag through the billing callback, as a completed PREMIUM_ID
        // purchase does.
        menu.onProductPurchased(MenuActivity.PREMIUM_ID, null)
        shadowOf(menu.application).grantPermissions(Manifest.permission.INTERNET)
        val review = start(ReviewActivity::class.java, play(menu, "Review"))
        val cached = File(review.filesDir, "Arabugator/0.mp3")
        // Gives the cached file a 1000 ms duration, so the shadow player can prepare it and start
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(review, Uri.fromFile(cached)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val recycler = review.findViewById<RecyclerView>(R.id.recyclerReview)
        val players = (1..2).map {
            recycler.getChildAt(0).findViewById<View>(R.id.listenButton).performClick()
            idle()
            assertTrue(cached.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(review.mPlayer).state)
            // The second round plays the kept copy: the bucket no longer has it.
            File(folder.root, "0.mp3").delete()
            // Each round moves the main looper forward 600 ms. The first sound started at 0 ms and
            // ends at 1000 ms, during the second advance. The second sound started at 600 ms and
            // has played only 600 of its 1000 ms.
            review.mPlayer.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }
        }
        // The first sound ends while the second still plays, which goes on.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players[1]).state)
        // The second word has no file in the folder, so listening to it reports not_available.
        recycler.getChildAt(1).findViewById<View>(R.id.listenButton).performClick()
        idle()
        assertEquals(review.getString(R.string.not_available), ShadowToast.getTextOfLatestToast())
        // Reads premium again from the billing processor, because the flag is static and was set
        // above.
        menu.onPurchaseHistoryRestored()
    }

    @Test
    fun multipleChoiceColoursAndCountsAndThreeMissesFail() {
        val menu = games()
        val intent = play(menu, "Multiple choice")
        val arabic = (intent.getSerializableExtra("gameSerie") as GameSerie).wordsList.associate { it.answer to it.word }
        val mcq = start(McqActivity::class.java, intent)
        // Words 1 and 2 are wrong picks and word 3 is skipped: 3 misses of 15. Score (15 - 3) *
        // 100 / 15 = 80 gets advice80, since bands include their upper bound. 12 correct is below
        // the 13 needed to pass, so the result is RESULT_CANCELED and 0_mcq stays 0.
        repeat(15) { i ->
            assertEquals("${i + 1} of 15", mcq.findViewById<TextView>(R.id.numWordMcqText).text)
            val buttons = listOf(R.id.answerAMcqButton, R.id.answerBMcqButton, R.id.answerCMcqButton, R.id.answerDMcqButton)
                    .map { mcq.findViewById<Button>(it) }.filter { it.isShown }
            assertEquals(4, buttons.size)
            // The shown word is the translation and the buttons carry Arabic forms. The right
            // button is the one whose text is the Arabic for that translation.
            val right = buttons.first { it.text == arabic[mcq.findViewById<TextView>(R.id.wordMcqText).text.toString()] }
            val wrong = buttons.first { it != right }
            when (i) {
                0, 1 -> {
                    wrong.performClick()
                    // A wrong pick colours both buttons: the chosen one as wrong and the right one
                    // as right.
                    color(wrong, R.color.colorWrongMcq)
                    color(right, R.color.colorRightMcq)
                }
                2 -> mcq.findViewById<Button>(R.id.skipWordMcqButton).performClick()
                else -> {
                    right.performClick()
                    color(right, R.color.colorRightMcq)
                }
            }
            later()
        }
        assertEquals(listOf(mcq.getString(R.string.advice80), "3 mistakes", "15 words"), texts(mcq.findViewById(R.id.scoreLayout)))
        mcq.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mcq).resultCode)
        finish(menu, intent, mcq)
        assertEquals(0, prefs().getInt("0_mcq", 0))
    }

    @Test
    fun quizGradesTypedTranslationsAndAPassRaisesTheCounters() {
        val menu = games()
        val intent = play(menu, "Quiz")
        // Maps each Arabic word to the translation the player is expected to type.
        val english = (intent.getSerializableExtra("gameSerie") as GameSerie).wordsList.associate { it.word to it.answer }
        val quiz = start(QuizActivity::class.java, intent)
        // While the game runs, back only asks for confirmation, and Cancel keeps the quiz open.
        quiz.onBackPressed()
        click(quiz, "Cancel")
        assertFalse(quiz.isFinishing)
        val edit = quiz.findViewById<EditText>(R.id.answerQuizEdit)
        repeat(15) { i ->
            assertEquals("${i + 1} of 15", quiz.findViewById<TextView>(R.id.numWordQuizText).text)
            val answer = english.getValue(quiz.findViewById<TextView>(R.id.wordQuizText).text.toString())
            if (i == 2) {
                quiz.findViewById<Button>(R.id.skipWordQuizButton).performClick()
            } else {
                // A near miss within the tolerance passes, an unrelated word does not; case is ignored.
                edit.setText(when (i) { 0 -> answer.dropLast(1); 1 -> "banana"; else -> answer.uppercase() })
                quiz.findViewById<Button>(R.id.checkQuizButton).performClick()
                color(edit, if (i == 1) R.color.colorWrongMcq else R.color.colorRightMcq)
                if (i == 1) assertEquals(answer, edit.error)
            }
            later()
        }
        assertEquals(listOf(quiz.getString(R.string.advice100), "2 mistakes", "15 words"), texts(quiz.findViewById(R.id.scoreLayout)))
        quiz.onBackPressed()
        // TEXT_SUCCEED is result code 1 here, and the series id 0 is sent as textId.
        assertEquals(1, shadowOf(quiz).resultCode)
        assertEquals(0, shadowOf(quiz).resultIntent.getIntExtra("textId", -1))
        finish(menu, intent, quiz)
        // The pass leaves 0_quiz at 2 and 0_rev at 1, which lights badges 0 and 1 of the first
        // row.
        assertEquals(listOf(2, 1), listOf(prefs().getInt("0_quiz", 0), prefs().getInt("0_rev", 0)))
        assertEquals(listOf(true, true, false), (0..2).map { lit(menu, 0, it) })
    }
}
