/*
 * Runs a multiple-choice round over a GameSerie taken from the launching Intent: each round shows
 * one verb's answer text and offers its word among up to three other words from the same series.
 * onCreate shuffles the list, wires the four answer buttons to checkAnswer and the skip button to
 * its own handler, then calls setNextWord. Answering and skipping both record the outcome on the
 * current GameVerb, count misses in wrongAnswers, advance the indices and call setNextWord, which
 * ends the game with showScore once nbWords rounds are done.
 */
package com.talsaria.conjug

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.talsaria.conjug.Business.GameSerie
import com.talsaria.conjug.Business.GameVerb

import kotlinx.android.synthetic.main.activity_mcq.*

import java.util.Collections
import java.util.Random

class McqActivity : AppCompatActivity() {

    private var mInterstitialAd: InterstitialAd? = null

    private val rand = Random()

    /**
     * Index into gameSerie.wordsList of the word on screen; setNextWord treats currentWord >=
     * nbWords as the end of the game.
     */
    private var currentWord: Int = 0
    /**
     * Rounds done so far, used only for the "n of total" counter; both handlers advance it
     * together with currentWord.
     */
    private var currentTotalWords: Int = 0

    /**
     * Counts wrong picks and skips alike; showScore passes it with nbWords to the score view.
     */
    private var wrongAnswers: Int = 0

    /**
     * Scratch copy of the series, rebuilt every round, from which distractors are drawn and
     * removed so no word lands on two buttons.
     */
    private var tmpWords: ArrayList<GameVerb> = ArrayList()
    /**
     * View id of the button holding the correct word; checkAnswer compares the tapped id to it and
     * uses it to recolour that button after a miss.
     */
    private var rightAnswer: Int = 0

    /**
     * Set only when setNextWord runs out of words, and passed to leaveGame on back press.
     */
    private var gameOver: Boolean = false
    private lateinit var gameSerie: GameSerie

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcq)

        // Ads management
        if (!MenuActivity.isPremium()) {
            MobileAds.initialize(this, getString(R.string.ca_google_id))
            mInterstitialAd = InterstitialAd(this)
            mInterstitialAd!!.adUnitId = getString(R.string.ca_google_interstitialgames)
            mInterstitialAd!!.loadAd(AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build())
            val adRequest = AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build()
            adView.loadAd(adRequest)
            adView.visibility = View.VISIBLE
        }
        else {
            adView.visibility = View.GONE
        }

        tmpWords = ArrayList()

        (intent.getSerializableExtra("gameSerie") as GameSerie).let {
            // Shuffles the series' own list in place, so every index-based lookup below follows
            // the shuffled order.
            Collections.shuffle(it.wordsList) // game words shuffling
            gameSerie = it
            answerAMcqButton.setOnClickListener { checkAnswer(answerAMcqButton) }
            answerBMcqButton.setOnClickListener { checkAnswer(answerBMcqButton) }
            answerCMcqButton.setOnClickListener { checkAnswer(answerCMcqButton) }
            answerDMcqButton.setOnClickListener { checkAnswer(answerDMcqButton) }
            // A skip counts as a miss and advances at once with no delay; the bound check keeps a
            // tap after the last word from indexing past nbWords.
            skipWordMcqButton.setOnClickListener {
                if (currentWord < gameSerie.nbWords) {
                    val gameVerb = gameSerie.wordsList[currentWord]
                    gameVerb.setFound(false)
                    wrongAnswers++
                    currentWord++
                    currentTotalWords++

                    setNextWord()
                }
            }

            setNextWord()
        }
    }

    override fun onBackPressed() = leaveGame(gameOver, gameSerie, mInterstitialAd)

    private fun checkAnswer(buttonAnswer: Button) {
        val gameVerb = gameSerie.wordsList[currentWord]

        // Disabling the four answers and skip keeps a second tap from scoring the same word again
        // during the 800 ms delay.
        skipWordMcqButton.isEnabled = false
        answerAMcqButton.isEnabled = false
        answerBMcqButton.isEnabled = false
        answerCMcqButton.isEnabled = false
        answerDMcqButton.isEnabled = false

        // Found is decided purely by view id, and the tapped button's text is stored on the verb,
        // replacing the answer text setNextWord showed as this word's prompt.
        gameVerb.setFound(rightAnswer == buttonAnswer.id)
        gameVerb.answer = buttonAnswer.text.toString()

        if (rightAnswer == buttonAnswer.id) {
            buttonAnswer.setTextColor(ContextCompat.getColor(this, R.color.colorRightMcq))
        } else {
            // On a miss two buttons are coloured: the correct one through its saved id and the
            // tapped one with the wrong colour.
            wrongAnswers++
            (findViewById<View>(rightAnswer) as Button).setTextColor(ContextCompat.getColor(this, R.color.colorRightMcq))
            buttonAnswer.setTextColor(ContextCompat.getColor(this, R.color.colorWrongMcq))
        }

        // The 800 ms pause keeps the colours visible before the next word; the Handler posts to
        // the calling thread's looper, here the main one.
        Handler().postDelayed({
            currentWord++
            currentTotalWords++
            setNextWord()
        }, 800)
    }

    private fun setNextWord() {
        if (currentWord < gameSerie.nbWords) {
            // With currentTotalWords 0 and nbWords 10, for example, the counter reads "1", the
            // "of" string, then "10".
            numWordMcqText.text = (currentTotalWords + 1).toString() + ' ' + getString(R.string.of) + ' ' + gameSerie.nbWords
            wordMcqText.text = gameSerie.wordsList[currentWord].answer

            // The pool starts as a full copy in wordsList order, so currentWord points at the
            // right word in both lists until the first removal.
            tmpWords.clear()
            tmpWords.addAll(gameSerie.wordsList)

            // A series shorter than four words limits both the slots that can hold the correct
            // word and the buttons filled; with three words the slot is 0, 1 or 2.
            val nbAnswers = if (tmpWords.size < 4) tmpWords.size else 4

            // B, C and D are hidden and shown only once filled; A needs no hiding because the slot
            // range makes every branch fill it within its first two picks.
            answerBMcqButton.visibility = View.GONE
            answerCMcqButton.visibility = View.GONE
            answerDMcqButton.visibility = View.GONE

            // Each branch puts the correct word on its slot, removes it from the pool, then fills
            // the other buttons in a fixed order with random picks, removing each pick so it
            // cannot repeat.
            when (rand.nextInt(nbAnswers)) {
                0 -> { // right answer in button1
                    rightAnswer = answerAMcqButton.id
                    answerAMcqButton.text = gameSerie.wordsList[currentWord].word
                    tmpWords.removeAt(currentWord)
                    answerAMcqButton.visibility = View.VISIBLE
                    // These checks stop filling buttons once the pool is empty and return from
                    // setNextWord at that point; with three words and slot 2, for example, C, B
                    // and A are filled and the third check returns.
                    if (tmpWords.size < 1) return
                    var index = rand.nextInt(tmpWords.size)
                    answerBMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerBMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerCMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerCMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerDMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerDMcqButton.visibility = View.VISIBLE
                }
                1 -> { // right answer in button2
                    rightAnswer = answerBMcqButton.id
                    answerBMcqButton.text = gameSerie.wordsList[currentWord].word
                    tmpWords.removeAt(currentWord)
                    answerBMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    var index = rand.nextInt(tmpWords.size)
                    answerAMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerAMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerCMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerCMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerDMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerDMcqButton.visibility = View.VISIBLE
                }
                2 -> { // right answer in button3
                    rightAnswer = answerCMcqButton.id
                    answerCMcqButton.text = gameSerie.wordsList[currentWord].word
                    tmpWords.removeAt(currentWord)
                    answerCMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    var index = rand.nextInt(tmpWords.size)
                    answerBMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerBMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerAMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerAMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerDMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerDMcqButton.visibility = View.VISIBLE
                }
                3 -> { // right answer in button4
                    rightAnswer = answerDMcqButton.id
                    answerDMcqButton.text = gameSerie.wordsList[currentWord].word
                    tmpWords.removeAt(currentWord)
                    answerDMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    var index = rand.nextInt(tmpWords.size)
                    answerBMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerBMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerCMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerCMcqButton.visibility = View.VISIBLE
                    if (tmpWords.size < 1) return
                    index = rand.nextInt(tmpWords.size)
                    answerAMcqButton.text = tmpWords[index].word
                    tmpWords.removeAt(index)
                    answerAMcqButton.visibility = View.VISIBLE
                }
            }

            // Re-enables the buttons checkAnswer disabled for the previous word.
            answerAMcqButton.isEnabled = true
            answerBMcqButton.isEnabled = true
            answerCMcqButton.isEnabled = true
            answerDMcqButton.isEnabled = true
            skipWordMcqButton.isEnabled = true

            // Restores the text colour checkAnswer changed for the previous word's buttons.
            answerAMcqButton.setTextColor(Color.WHITE)
            answerBMcqButton.setTextColor(Color.WHITE)
            answerCMcqButton.setTextColor(Color.WHITE)
            answerDMcqButton.setTextColor(Color.WHITE)
        } else {
            // Reached once currentWord reaches nbWords, from either the delayed step in
            // checkAnswer or a skip.
            gameOver = true
            showScore()
        }
    }

    private fun showScore() {
        gameLayout.visibility = View.GONE
        scoreLayout.visibility = View.VISIBLE

        // The score view receives the word total, the miss count and the three text views it
        // fills.
        circleScoreMcq.showScore(gameSerie.nbWords, wrongAnswers, adviceMcqText, nbWrongMcqText, maxWordsMcqText)
    }
}
