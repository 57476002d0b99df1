package com.talsaria.conjug

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import com.github.lzyzsd.circleprogress.CircleProgress
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.talsaria.conjug.Business.GameSerie
import com.yarolegovich.lovelydialog.LovelyStandardDialog

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * The text without Arabic diacritics (tanwin, short vowels, shadda, sukun and the dagger alif), so
 * that a search matches with or without them.
 */
fun String.noTashkil(): String = replace(Regex("[\u064B-\u0652\u0670]"), "")

/**
 * Western digits turned into Arabic-Indic digits, e.g. "12" becomes "١٢".
 */
fun String.toArabicNumber(): String = map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

/**
 * Requests the banner for free users; premium users see none.
 */
fun AdView.loadBanner() {
    if (MenuActivity.isPremium()) {
        visibility = View.GONE
    } else {
        loadAd(AdRequest.Builder().build())
        visibility = View.VISIBLE
    }
}

/**
 * Back in a game (multiple choice or quiz). While a game runs, back asks for confirmation. After
 * game over, it returns the pass or fail result instead.
 */
fun Activity.leaveGame(gameOver: Boolean, gameSerie: GameSerie, interstitialAd: InterstitialAd?) {
    if (!gameOver) {
        LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimaryDark)
                .setIcon(R.drawable.ic_alert_decagram_white_36dp)
                .setTitle(R.string.quit)
                .setMessage(R.string.quit_quiz)
                .setCancelable(false)
                .setPositiveButton(R.string.yes) {
                    // The interstitial shows only if it has finished loading. It is null for
                    // premium users, so nothing shows then.
                    interstitialAd?.let { if (it.isLoaded) it.show() }
                    finish()
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    } else {
        interstitialAd?.let { if (it.isLoaded) it.show() }

        val currentResult = gameSerie.correctNb

        // Passing allows at most two misses. For example, 10 words need at least 8 correct. On
        // a pass, TEXT_SUCCEED carries the series id; otherwise the result is cancelled.
        if (currentResult >= gameSerie.nbWords - 2) {
            val intent = Intent()
            intent.putExtra("textId", gameSerie.id)
            setResult(GamesFragment.TEXT_SUCCEED, intent)
        } else setResult(Activity.RESULT_CANCELED)

        finish()
    }
}

/**
 * Fills a game's score screen: this circle, the advice and the two counts.
 */
fun CircleProgress.showScore(nbWords: Int, wrongAnswers: Int, adviceText: TextView, nbWrongText: TextView, maxWordsText: TextView) {
    // Integer percentage of words not missed, where skips and wrong picks both count as
    // misses. For example, 10 words with 3 wrong give 70.
    val score = (nbWords - wrongAnswers) * 100 / nbWords

    max = 100
    finishedColor = ResourcesCompat.getColor(resources, R.color.colorPrimaryDark, null)

    // Animates the circle from 0 up to the score over half a second.
    val animation = ObjectAnimator.ofInt(this, "progress", 0, score)
    animation.interpolator = DecelerateInterpolator()
    animation.duration = 500
    animation.start()

    // Bands are upper-inclusive: 20 falls in the first band. Only an exact 100 reaches the
    // perfect advice.
    when {
        score <= 20 -> adviceText.setText(R.string.advice20)
        score <= 40 -> adviceText.setText(R.string.advice40)
        score <= 60 -> adviceText.setText(R.string.advice60)
        score <= 80 -> adviceText.setText(R.string.advice80)
        score < 100 -> adviceText.setText(R.string.advice100)
        else -> adviceText.setText(R.string.advicePerfect)
    }

    nbWrongText.text = wrongAnswers.toString() + " " + context.getString(R.string.mistakes)
    maxWordsText.text = nbWords.toString() + " " + context.getString(R.string.words)
}
