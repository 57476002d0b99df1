/*
 * Shows the conjugation table of one Verb received through the launching Intent, with a round
 * letter icon and the past form as header, then lets the user launch ConjugActivity in one of
 * three game modes from a dialog. Each mode passes the same Verb plus a gameMode number: 0 for
 * pronoun mode, 1 for verb mode and 2 for review mode. An interstitial ad is requested in onCreate
 * and shown in onStop if it has finished loading.
 */
package com.talsaria.conjug

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.ivbaranov.mli.MaterialLetterIcon
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.SarfAdapter
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import kotlinx.android.synthetic.main.activity_sarf.*
import java.util.Collections

class SarfActivity : AppCompatActivity() {

    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var verb: Verb
    private lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sarf)
        // The ad objects must exist before loadAd runs, since that method touches both lateinit
        // fields and would throw if either were unset.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ca_google_interstitial)
        mAdView = findViewById(R.id.adView)
        loadAd()
        // The unchecked cast throws if the launching Intent carries no Verb extra under this key.
        verb = intent.getSerializableExtra("verb") as Verb
        nbFormText.setShapeType(MaterialLetterIcon.Shape.CIRCLE)
        nbFormText.setLettersNumber(4)
        // Verb ids are taken as 1-based here: id 1 picks the first entry, while id 0 or an id past
        // the array's size throws.
        nbFormText.setLetter(romanArray[verb.id-1])
        nbFormText.setLetterSize(28)
        nbFormText.setBorderSize(50)
        nbFormText.shapeColor = ContextCompat.getColor(this, R.color.colorPrimary)
        arabicFormText.text = verb.past
        val sarf = verb.sarf
        // The adapter receives the verb id along with the sarf table.
        val sarfAdapter = SarfAdapter(sarf, verb.id)
        sarfRecycler.layoutManager = LinearLayoutManager(this)
        sarfRecycler.adapter = sarfAdapter
        playFab.setOnClickListener {
            // Skips showing the dialog when the activity is already closing, where a new window
            // could not be attached.
            if (!isFinishing) {
                LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.play)
                        .setIconTintColor(Color.WHITE)
                        .setTitle(R.string.mode_title)
                        .setMessage(R.string.choose_mode)
                        .setNeutralButton(R.string.review_mode) {
                            // Review mode passes the verb without shuffling, so its tense lists
                            // arrive in their current order.
                            val intent = Intent(this, ConjugActivity::class.java)
                            intent.putExtra("verb", verb)
                            intent.putExtra("gameMode", 2)
                            startActivity(intent)
                        }
                        .setNegativeButton(R.string.pronoun_mode) {
                            // Shuffles each tense list in place before the verb is put into the
                            // Intent, so the game receives a random order; this activity's own
                            // verb keeps that order for any later launch.
                            Collections.shuffle(verb.pastMap)
                            Collections.shuffle(verb.presentMap)
                            Collections.shuffle(verb.imperativeMap)
                            Collections.shuffle(verb.subjonctiveMap)
                            Collections.shuffle(verb.jussiveMap)
                            val intent = Intent(this, ConjugActivity::class.java)
                            intent.putExtra("verb", verb)
                            intent.putExtra("gameMode", 0)
                            startActivity(intent)
                        }
                        .setPositiveButton(R.string.verb_mode) {
                            Collections.shuffle(verb.pastMap)
                            Collections.shuffle(verb.presentMap)
                            Collections.shuffle(verb.imperativeMap)
                            Collections.shuffle(verb.subjonctiveMap)
                            Collections.shuffle(verb.jussiveMap)
                            val intent = Intent(this, ConjugActivity::class.java)
                            intent.putExtra("verb", verb)
                            intent.putExtra("gameMode", 1)
                            startActivity(intent)
                        }.show()
            }
        }
    }

    /**
     * onStop also runs when ConjugActivity opens over this screen or the app goes to the
     * background, so the ad can appear at those moments; loadAd is only called from onCreate, so
     * this class requests no new interstitial after one is shown.
     */
    override fun onStop() {
        super.onStop()
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

    // The interstitial and the banner are requested for free users only.
    private fun loadAd() {
        // When isPremium is true no interstitial is requested, so isLoaded stays false and onStop
        // only logs.
        if (!MenuActivity.isPremium()) mInterstitialAd.loadAd(AdRequest.Builder().build())
        mAdView.loadBanner()
    }
}
