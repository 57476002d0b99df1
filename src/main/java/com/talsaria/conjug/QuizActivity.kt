package com.talsaria.conjug

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.DecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.talsaria.conjug.Business.GameSerie
import com.yarolegovich.lovelydialog.LovelyStandardDialog

import kotlinx.android.synthetic.main.activity_quiz.*

import java.util.Collections

/**
 * Shows each Arabic verb of the series; the player types its translation, graded by
 * GameVerb.isCorrect. Same result contract as McqActivity.
 */
class QuizActivity : AppCompatActivity() {

    private var mInterstitialAd: InterstitialAd? = null

    private var currentWord: Int = 0
    private var currentTotalWords: Int = 0

    private var wrongAnswers: Int = 0

    private var gameOver: Boolean = false
    private lateinit var checkedTexts: GameSerie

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

        checkedTexts = intent.getSerializableExtra("gameSerie") as GameSerie
        Collections.shuffle(checkedTexts.wordsList) // game words shuffling
        checkQuizButton.setOnClickListener { checkAnswer() }
        skipWordQuizButton.setOnClickListener {
            // A skipped word is marked not found and counts as a mistake.
            if (currentWord < checkedTexts.nbWords) {
                checkedTexts.wordsList[currentWord].setFound(false)
                wrongAnswers++
                currentWord++
                currentTotalWords++
                setNextWord()
            }
        }

        setNextWord()
    }

    override fun onBackPressed() {
        if (!gameOver) {
            LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                    .setTopColorRes(R.color.colorPrimary)
                    .setButtonsColorRes(R.color.colorPrimaryDark)
                    .setIcon(R.drawable.ic_alert_decagram_white_36dp)
                    .setTitle(R.string.quit)
                    .setMessage(R.string.quit_quiz)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes) {
                        mInterstitialAd?.let { if (it.isLoaded) it.show() }
                        finish()
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
        } else {
            mInterstitialAd?.let { if (it.isLoaded) it.show() }

            // Passing allows at most two misses.
            if (checkedTexts.correctNb >= checkedTexts.nbWords - 2) {
                val intent = Intent()
                intent.putExtra("textId", checkedTexts.id)
                setResult(1, intent)
            } else setResult(Activity.RESULT_CANCELED)

            finish()
        }
    }

    private fun checkAnswer() {
        val gameVerb = checkedTexts.wordsList[currentWord]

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

        Handler().postDelayed({
            currentWord++
            currentTotalWords++
            setNextWord()
        }, 800)
    }

    private fun setNextWord() {
        if (currentWord < checkedTexts.nbWords) {
            numWordQuizText.text = (currentTotalWords + 1).toString() + ' ' + getString(R.string.of) + ' ' + checkedTexts.nbWords
            wordQuizText.text = checkedTexts.wordsList[currentWord].word

            answerQuizEdit.error = null
            answerQuizEdit.setText("")
            answerQuizEdit.setTextColor(Color.WHITE)
            answerQuizEdit.isEnabled = true
            checkQuizButton.isEnabled = true
            skipWordQuizButton.isEnabled = true
        } else {
            gameOver = true
            showScore()
        }
    }

    private fun showScore() {
        val score = (checkedTexts.nbWords - wrongAnswers) * 100 / checkedTexts.nbWords

        gameLayout.visibility = View.GONE
        scoreLayout.visibility = View.VISIBLE

        circleScoreQuiz.max = 100
        circleScoreQuiz.finishedColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, null)

        val animation = ObjectAnimator.ofInt(circleScoreQuiz, "progress", 0, score)
        animation.interpolator = DecelerateInterpolator()
        animation.duration = 500
        animation.start()

        when {
            score <= 20 -> adviceQuizText.setText(R.string.advice20)
            score <= 40 -> adviceQuizText.setText(R.string.advice40)
            score <= 60 -> adviceQuizText.setText(R.string.advice60)
            score <= 80 -> adviceQuizText.setText(R.string.advice80)
            score < 100 -> adviceQuizText.setText(R.string.advice100)
            else -> adviceQuizText.setText(R.string.advicePerfect)
        }

        nbWrongQuizText.text = wrongAnswers.toString() + " " + getString(R.string.mistakes)
        maxWordsQuizText.text = checkedTexts.nbWords.toString() + " " + getString(R.string.words)
    }
}
