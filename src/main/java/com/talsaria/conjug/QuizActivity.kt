/*
 * Runs one typed-translation round over the GameSerie passed in the "gameSerie" extra. The words
 * are shuffled once, and setNextWord then shows them one at a time until currentWord reaches
 * nbWords, when the score layout replaces the game layout. Check and skip both mark the current
 * word found or not found, add any miss to wrongAnswers and move the two counters forward
 * together. Check first waits 800 ms so the player can see the colour. gameOver is set only at the
 * end, and from then on back returns the pass or fail result instead of asking for confirmation.
 */
package com.talsaria.conjug

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.talsaria.conjug.Business.GameSerie

import kotlinx.android.synthetic.main.activity_quiz.*

import java.util.Collections

/**
 * Shows each Arabic verb of the series; the player types its translation, graded by
 * GameVerb.isCorrect. Back and the score screen are shared with McqActivity (leaveGame, showScore).
 */
class QuizActivity : AppCompatActivity() {

    /**
     * Stays null for premium users, and leaveGame then has no interstitial to show.
     */
    private var mInterstitialAd: InterstitialAd? = null

    /**
     * Index into the shuffled wordsList. When it reaches nbWords, setNextWord ends the game.
     */
    private var currentWord: Int = 0
    /**
     * Moves together with currentWord and only feeds the "n of N" label: 0 shows "1 of 15".
     */
    private var currentTotalWords: Int = 0

    /**
     * Misses from wrong checks and from skips, which showScore turns into a percentage. For
     * example, 2 misses out of 15 words give (15 - 2) * 100 / 15 = 86.
     */
    private var wrongAnswers: Int = 0

    private var gameOver: Boolean = false
    private lateinit var gameSerie: GameSerie

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quiz)

        // Ads management
        if (!MenuActivity.isPremium()) {
            MobileAds.initialize(this, getString(R.string.ca_google_id))
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.ca_google_interstitialgames)
            mInterstitialAd!!.loadAd(AdRequest.Builder().build())
        }
        adView.loadBanner()

        // The series must be in the intent. Without it the cast fails and onCreate throws.
        gameSerie = intent.getSerializableExtra("gameSerie") as GameSerie
        Collections.shuffle(gameSerie.wordsList) // game words shuffling
        checkQuizButton.setOnClickListener { checkAnswer() }
        skipWordQuizButton.setOnClickListener {
            // A skipped word is marked not found and counts as a mistake.
            if (currentWord < gameSerie.nbWords) {
                gameSerie.wordsList[currentWord].setFound(false)
                wrongAnswers++
                currentWord++
                currentTotalWords++
                setNextWord()
            }
        }

        setNextWord()
    }

    override fun onBackPressed() = leaveGame(gameOver, gameSerie, mInterstitialAd)

    private fun checkAnswer() {
        val gameVerb = gameSerie.wordsList[currentWord]

        // Disabled until the next word, so a second tap can't grade the same word again.
        checkQuizButton.isEnabled = false
        skipWordQuizButton.isEnabled = false
        answerQuizEdit.isEnabled = false

        if (gameVerb.isCorrect(answerQuizEdit.text.toString())) {
            gameVerb.setFound(true)
            answerQuizEdit.setTextColor(ContextCompat.getColor(this, R.color.colorRightMcq))
        } else {
            gameVerb.setFound(false)
            wrongAnswers++
            answerQuizEdit.setTextColor(ContextCompat.getColor(this, R.color.colorWrongMcq))
            // Shows the expected translation beside the wrong one.
            answerQuizEdit.error = gameVerb.answer
        }

        // The colour and the error stay visible for 800 ms on the main looper, and all three
        // controls stay disabled until setNextWord turns them back on.
        Handler().postDelayed({
            currentWord++
            currentTotalWords++
            setNextWord()
        }, 800)
    }

    private fun setNextWord() {
        // Once the counter passes the last index, no word is read, so checkAnswer and skip cannot
        // index past the list.
        if (currentWord < gameSerie.nbWords) {
            numWordQuizText.text = (currentTotalWords + 1).toString() + ' ' + getString(R.string.of) + ' ' + gameSerie.nbWords
            wordQuizText.text = gameSerie.wordsList[currentWord].word

            answerQuizEdit.error = null
            answerQuizEdit.setText("")
            answerQuizEdit.setTextColor(Color.WHITE)
            answerQuizEdit.isEnabled = true
            checkQuizButton.isEnabled = true
            skipWordQuizButton.isEnabled = true
        } else {
            // Set before showScore, so any back press from here on hands back the result.
            gameOver = true
            showScore()
        }
    }

    private fun showScore() {
        gameLayout.visibility = View.GONE
        scoreLayout.visibility = View.VISIBLE

        circleScoreQuiz.showScore(gameSerie.nbWords, wrongAnswers, adviceQuizText, nbWrongQuizText, maxWordsQuizText)
    }
}
