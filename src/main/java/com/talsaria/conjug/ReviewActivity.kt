/*
 * Shows the words of a series passed in the launching intent, lets the user hear each word and
 * sends them on to a practice mode, with ads for users who are not premium. onCreate picks the ad
 * setup from MenuActivity.isPremium(), reads the serialized series into gameSerie, and binds its
 * word list to the RecyclerView through WordsAdapter. A word click either plays an mp3 or offers
 * the premium purchase. The floating button opens McqActivity or QuizActivity with the same
 * series. finish returns the series id and shows the interstitial if it has loaded, so gameSerie
 * is state shared by onCreate, the button handler and finish.
 */
package com.talsaria.conjug

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.talsaria.conjug.Business.GameSerie
import com.talsaria.conjug.Utils.WordsAdapter
import com.yarolegovich.lovelydialog.LovelyStandardDialog

import java.io.File

class ReviewActivity : AppCompatActivity() {

    /**
     * Set once in onCreate from the "gameSerie" extra, then read by the play-mode dialog and by
     * finish, which dereferences it with !!.
     */
    var gameSerie : GameSerie? = null
    private var mAdapter: RecyclerView.Adapter<*>? = null
    private var mLayoutManager: RecyclerView.LayoutManager? = null
    /**
     * Created only for users who are not premium and left null otherwise, which is why finish
     * checks it for null before use.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Reassigned each time a clip starts, so it always refers to the most recent player; a player
     * that finishes releases itself in its completion listener.
     */
    lateinit var mPlayer : MediaPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)

        // Premium users get no banner and no interstitial; the premium status is read again later
        // to decide whether a word click plays audio.
        if (!MenuActivity.isPremium()) {

            MobileAds.initialize(this, getString(R.string.ca_google_id))
            mInterstitialAd = InterstitialAd(this)
            // The interstitial is loaded this early so it has time to be ready when finish tries
            // to show it.
            mInterstitialAd!!.adUnitId = getString(R.string.ca_google_interstitialgames)
            mInterstitialAd!!.loadAd(AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build())

            val adRequest = AdRequest.Builder().addTestDevice("3AAC69BFBE604A4A9BE2B3E916EFB0CE").build()
            val mAdView = findViewById<AdView>(R.id.adView)

            mAdView.loadAd(adRequest)
            findViewById<AdView>(R.id.adView).visibility = View.VISIBLE
        } else {
            findViewById<AdView>(R.id.adView).visibility = View.GONE

        }

        // The extra key must match the one the caller used; the same key is used again when
        // forwarding the series to McqActivity and QuizActivity.
        val receivedSerie = intent.getSerializableExtra("gameSerie") as GameSerie

        if (receivedSerie != null) {

            gameSerie = receivedSerie

            // The list's size does not change after it is bound, which lets RecyclerView skip
            // re-measuring when items update.
            findViewById<RecyclerView>(R.id.recyclerReview).setHasFixedSize(true)

            // use a linear layout manager
            mLayoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.recyclerReview).layoutManager = mLayoutManager

            // specify an adapter

            val words = gameSerie!!.wordsList

            mAdapter = WordsAdapter(words, object : WordsAdapter.OnItemClickListener {
                // The word id is both the local and the remote file name, so id 42 maps to
                // "Arabugator/42.mp3" under filesDir and to "42.mp3" in storage.
                override fun listenWord(wordId: Int) {
                    if (MenuActivity.isPremium()) {

                        Dexter.withActivity(this@ReviewActivity).withPermissions(
                                Manifest.permission.INTERNET
                        ).withListener(object : MultiplePermissionsListener {
                            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                                // Playback happens only when every requested permission is
                                // granted; otherwise the click does nothing.
                                if (report.areAllPermissionsGranted()) {

                                    // Files stay in app-private storage as a cache, so each word
                                    // is downloaded at most once while its file remains there.
                                    val soundFile = File(filesDir, "Arabugator/$wordId.mp3")
                                    if (!soundFile.exists()) {

                                        // Creates the Arabugator directory before the download
                                        // writes into it.
                                        soundFile.parentFile.mkdirs()

                                        val storage: FirebaseStorage = FirebaseStorage.getInstance()
                                        val storageRef = storage.getReferenceFromUrl("gs://conjug-audio.example")
                                        val audioRef: StorageReference = storageRef.child(wordId.toString() + ".mp3")

                                        // The player is built only after the download succeeds,
                                        // because MediaPlayer.create needs the complete local
                                        // file.
                                        audioRef.getFile(soundFile).addOnSuccessListener {
                                            val soundUri = Uri.fromFile(soundFile)
                                            mPlayer = MediaPlayer.create(this@ReviewActivity, soundUri)

                                            // Releasing on completion frees the player's resources
                                            // as soon as the clip ends; the released instance is
                                            // replaced on the next click.
                                            mPlayer.setOnCompletionListener {
                                                it.release()
                                            }

                                            if (mPlayer != null && !mPlayer.isPlaying){
                                                mPlayer.start()
                                            }
                                        }.addOnFailureListener { // Handle any errors
                                            // A failed download shows a short "not available"
                                            // toast, and nothing is played.
                                            Toast.makeText(this@ReviewActivity, R.string.not_available, Toast.LENGTH_SHORT).show()

                                        }

                                    } else {
                                        // This cached branch repeats the download branch's
                                        // playback steps, but with no network call.
                                        val soundUri = Uri.fromFile(soundFile)
                                        mPlayer = MediaPlayer.create(this@ReviewActivity, soundUri)

                                        mPlayer.setOnCompletionListener {
                                            it.release()
                                        }

                                        if (mPlayer != null && !mPlayer.isPlaying){
                                            mPlayer.start()
                                        }
                                    }

                                }
                            }

                            override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
                                // Continues the request straight away instead of showing the user
                                // any explanation first.
                                token.continuePermissionRequest()
                            }

                        }).check()

                    } else {
                        // Skips the dialog when the activity is already closing, because it would
                        // have no live window to attach to.
                        if (!isFinishing) {
                            val dialog = LovelyStandardDialog(this@ReviewActivity, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorPrimaryDark)
                                    .setIcon(R.drawable.ic_heart_white_36dp)
                                    .setTitle(R.string.premium_version)
                                    .setMessage(R.string.premium_dialog_message)
                                    .setPositiveButton(R.string.yes) {
                                        // The purchase starts only when the billing processor
                                        // exists and reports one-time purchases as supported;
                                        // otherwise a "please wait" toast appears, and any
                                        // exception becomes an error toast.
                                        if (MenuActivity.getBillingProcessor() != null) {
                                            try{
                                                if (MenuActivity.getBillingProcessor().isOneTimePurchaseSupported){
                                                    MenuActivity.getBillingProcessor().purchase(this@ReviewActivity, MenuActivity.PREMIUM_ID)
                                                }else{
                                                    Toast.makeText(this@ReviewActivity,R.string.please_wait,Toast.LENGTH_SHORT).show()

                                                }
                                            } catch (e : Exception){
                                                Toast.makeText(this@ReviewActivity,R.string.premium_error,Toast.LENGTH_SHORT).show()
                                            }
                                        }

                                    }
                                    .setNegativeButton(android.R.string.no) {}
                            dialog.show()
                        }
                    }

                }

            })

            findViewById<RecyclerView>(R.id.recyclerReview).adapter = mAdapter


            // In this dialog the positive button opens McqActivity and the negative button opens
            // QuizActivity, each carrying the current gameSerie under the "gameSerie" key.
            findViewById<FloatingActionButton>(R.id.playFabReview).setOnClickListener {
                LovelyStandardDialog(this@ReviewActivity, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                        .setTopColorRes(R.color.colorPrimary)
                        .setButtonsColorRes(R.color.colorPrimaryDark)
                        .setIcon(R.drawable.ic_play_white_36dp)
                        .setTitle(R.string.mode_title)
                        .setMessage(R.string.choose_mode)
                        .setPositiveButton(R.string.mcq_mode) {
                            val i = Intent(this@ReviewActivity, McqActivity::class.java)
                            i.putExtra("gameSerie", gameSerie)
                            this@ReviewActivity.startActivity(i)
                        }
                        .setNegativeButton(R.string.quiz_mode) {
                            val i = Intent(this@ReviewActivity, QuizActivity::class.java)
                            i.putExtra("gameSerie", gameSerie)
                            this@ReviewActivity.startActivity(i)
                        }
                        .show()
            }

        }
    }

    /**
     * Overridden so that every call to finish returns a result to the caller and gets the chance
     * to show an interstitial ad.
     */
    override fun finish() {
        val data = Intent()
        // Hands the series id back to the caller with TEXT_SUCCEED. This relies on gameSerie
        // having been set from the "gameSerie" extra in onCreate.
        data.putExtra("textId", gameSerie!!.id)
        // The result code comes from GamesFragment, so the caller can tell this series' review
        // apart from other results.
        setResult(GamesFragment.TEXT_SUCCEED, data)

        // The ad is shown only if it has finished loading; the activity closes the same way
        // whether or not an ad appears.
        if (mInterstitialAd != null && mInterstitialAd!!.isLoaded) {
            mInterstitialAd!!.show()
        }

        super.finish()
    }

}
