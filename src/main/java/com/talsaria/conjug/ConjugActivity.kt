/*
 * Shows the conjugation of one Verb received through the intent, in one of three modes chosen by
 * the gameMode extra: a plain table, a game, or a review list. The bottom navigation switches
 * between the verb's past, present and imperative maps and rebuilds the recycler's adapter for the
 * current mode. timeMode holds the last tense shown and is shared with the options menu, which in
 * game mode toggles choiceMode and rebuilds the game adapter for that tense. An interstitial ad is
 * requested once at creation, for free users only, and shown whenever the activity stops with an
 * ad loaded.
 */
package com.talsaria.conjug

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.GameVerbAdapter
import com.talsaria.conjug.Utils.ReviewAdapter
import com.talsaria.conjug.Utils.TimeAdapter
import kotlinx.android.synthetic.main.activity_conjug.*

class ConjugActivity : AppCompatActivity() {

    // Set from the intent in onCreate; the navigation listener and the menu handler both read it,
    // so they rely on onCreate having run first.
    private lateinit var verb: Verb

    // Created and requested once in onCreate and shown from onStop; nothing here requests another
    // ad after one is shown.
    private lateinit var mInterstitialAd: InterstitialAd

    // Starts as past because onCreate shows pastMap, so the choice toggle rebuilds the same tense
    // until another tense is shown.
    private var timeMode: Int = R.id.time_past
    // Read from the intent: 0 builds a TimeAdapter, 1 a GameVerbAdapter, and any other value a
    // ReviewAdapter, both in onCreate and on every tense change.
    private var gameMode = 0
    // Passed to every new GameVerbAdapter; it starts as true and only the options menu flips it.
    private var choiceMode = true

    // Only the field for the active game mode is ever assigned, so the other two stay
    // uninitialized and reading them would throw.
    private lateinit var timeAdapter: TimeAdapter
    private lateinit var gameVerbAdapter: GameVerbAdapter
    private lateinit var reviewAdapter: ReviewAdapter

    // Each tense branch acts only when its map is non-empty: it records the tense in timeMode,
    // sets the heading and installs a fresh adapter for gameMode. Returning false leaves the
    // selection, heading and adapter as they were, so tapping imperative when imperativeMap is
    // empty changes nothing.
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.time_past -> {
                if(verb.pastMap.size > 0) {
                    timeMode = item.itemId
                    Log.e("KERMAD", "pastMap")
                    timeText.text = resources.getText(R.string.past_time)
                    when(gameMode) {
                        0 -> {
                            // The second TimeAdapter argument is true only for the present tense;
                            // past and imperative pass false.
                            timeAdapter = TimeAdapter(verb.pastMap, false)
                            conjugRecycler.adapter = timeAdapter
                        }
                        1 -> {
                            gameVerbAdapter = GameVerbAdapter(verb.pastMap, choiceMode)
                            conjugRecycler.adapter = gameVerbAdapter
                        }
                        else -> {
                            reviewAdapter = ReviewAdapter(verb.pastMap)
                            conjugRecycler.adapter = reviewAdapter
                        }
                    }
                    return@OnNavigationItemSelectedListener true
                }
                return@OnNavigationItemSelectedListener false
            }
            R.id.time_present -> {
                if(verb.presentMap.size > 0) {
                    timeMode = item.itemId
                    Log.e("KERMAD", "presentMap")
                    timeText.text = resources.getText(R.string.present_time)
                    when(gameMode) {
                        0 -> {
                            timeAdapter = TimeAdapter(verb.presentMap, true)
                            conjugRecycler.adapter = timeAdapter
                        }
                        1 -> {
                            gameVerbAdapter = GameVerbAdapter(verb.presentMap, choiceMode)
                            conjugRecycler.adapter = gameVerbAdapter
                        }
                        else -> {
                            reviewAdapter = ReviewAdapter(verb.presentMap)
                            conjugRecycler.adapter = reviewAdapter
                        }
                    }
                    return@OnNavigationItemSelectedListener true
                }
                return@OnNavigationItemSelectedListener false
            }
            R.id.time_imperative -> {
                if(verb.imperativeMap.size > 0) {
                    timeMode = item.itemId
                    Log.e("KERMAD", "imperativeMap")
                    timeText.text = resources.getText(R.string.imperative_time)

                    when(gameMode) {
                        0 -> {
                            timeAdapter = TimeAdapter(verb.imperativeMap, false)
                            conjugRecycler.adapter = timeAdapter
                        }
                        1 -> {
                            gameVerbAdapter = GameVerbAdapter(verb.imperativeMap, choiceMode)
                            conjugRecycler.adapter = gameVerbAdapter
                        }
                        else -> {
                            reviewAdapter = ReviewAdapter(verb.imperativeMap)
                            conjugRecycler.adapter = reviewAdapter
                        }
                    }
                    return@OnNavigationItemSelectedListener true
                }
                return@OnNavigationItemSelectedListener false
            }
        }
        // Any other item id is rejected without changing the view.
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conjug)

        val navView = findViewById<BottomNavigationView>(R.id.navigation)

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // The ad object is built before the verb is read; loadAd skips the request for premium
        // users, so isLoaded stays false for them in onStop.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.ca_google_interstitial)
        loadAd()

        // The cast needs a Verb under the verb extra, and a missing extra makes it throw. gameMode
        // falls back to 0, the table view.
        verb = intent.getSerializableExtra("verb") as Verb
        gameMode = intent.getIntExtra("gameMode", 0)

        // The layout manager is set once; later tense or mode changes only swap the adapter.
        conjugRecycler.layoutManager = LinearLayoutManager(this)
        // Past is shown first in every mode, which matches timeMode's starting value.
        when(gameMode) {
            0 -> {
                timeAdapter = TimeAdapter(verb.pastMap, false)
                conjugRecycler.adapter = timeAdapter
            }
            1 -> {
                gameVerbAdapter = GameVerbAdapter(verb.pastMap, choiceMode)
                conjugRecycler.adapter = gameVerbAdapter
            }
            else -> {
                reviewAdapter = ReviewAdapter(verb.pastMap)
                conjugRecycler.adapter = reviewAdapter
            }
        }
    }

    // Runs on every stop, so the ad appears the first time the activity stops after loading has
    // finished.
    override fun onStop() {
        super.onStop()

        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }
    }

    // The interstitial is requested for free users only.
    private fun loadAd() {
        if (!MenuActivity.isPremium()) mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    // The menu exists only in mode 1. That keeps the choiceItem branch, which uses gameVerbAdapter,
    // from running in modes where that adapter was never created.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if(gameMode == 1) {
            menuInflater.inflate(R.menu.menu_choice, menu)
            return true
        }
        return false
    }

    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle item selection
        when (item!!.itemId) {
            // Each tap inverts choiceMode and swaps the item title between the choice_mode and
            // type_mode strings.
            R.id.choiceItem -> {
                if(choiceMode) {
                    item.setTitle(R.string.choice_mode)
                    choiceMode = false
                } else {
                    item.setTitle(R.string.type_mode)
                    choiceMode = true
                }
                // Rebuilds the game adapter for the current tense so it uses the new mode. If
                // timeMode matches no tense, the previous gameVerbAdapter is put back unchanged.
                when(timeMode) {
                    R.id.time_past -> {
                        gameVerbAdapter = GameVerbAdapter(verb.pastMap, choiceMode)
                    }
                    R.id.time_present -> {
                        gameVerbAdapter = GameVerbAdapter(verb.presentMap, choiceMode)
                    }
                    R.id.time_imperative -> {
                        gameVerbAdapter = GameVerbAdapter(verb.imperativeMap, choiceMode)
                    }
                }
                conjugRecycler.adapter = gameVerbAdapter
            }
            else -> {
            }
        }

        // The base class result is returned for every item, choiceItem included.
        return super.onOptionsItemSelected(item)
    }


}
