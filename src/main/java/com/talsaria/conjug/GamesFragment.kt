/*
 * Builds the games screen: a three-column grid of verb series, each holding up to 15 verbs, and
 * records progress when a game activity reports success. onActivityCreated fills the shared
 * VerbsList from the bundled JSON assets if it is still empty, sorts the verbs by id, cuts them
 * into series and gives each series its counters read from SharedPreferences. Tapping a series
 * opens a dialog that starts the review, quiz or MCQ activity for a result. onActivityResult then
 * raises the matching counters, both in the in-memory list and in the stored preferences, which
 * are keyed by series index.
 */
package com.talsaria.conjug

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.talsaria.conjug.Business.GameSerie
import com.talsaria.conjug.Business.GameVerb
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.GameSerieAdapter
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import java.io.InputStream
import java.nio.charset.Charset

/**
 * Keys for the arguments bundle that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
 * which game finished.
 */
const val REVIEW_ACTIVITY = 0
const val QUIZ_ACTIVITY = 1
const val MCQ_ACTIVITY = 2

/**
 * A simple [Fragment] subclass.
 * Use the [GamesFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class GamesFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var gameSerieAdapter: GameSerieAdapter
    /**
     * A series' position in this list equals its index in the preference keys, and
     * onActivityResult uses the returned "textId" as that same position.
     */
    private lateinit var gameSeriesList: List<GameSerie>
    private lateinit var prefs: SharedPreferences
    /**
     * One editor is reused for every counter update, and each update ends with apply.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var mAdView : AdView
    private val gson: Gson = Gson()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_games, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mAdView = requireView().findViewById(R.id.adView)
        loadAd()

        // This is the same preferences file MainFragment opens, so both screens see the same
        // stored values.
        prefs = context!!.getSharedPreferences("arabugator", Context.MODE_PRIVATE)
        editor = prefs.edit()

        // The verb cache is shared with MainFragment, which runs the same loading step. Whichever
        // screen runs first reads the assets, and the other reuses the filled list.
        if (VerbsList.verbsList.isNullOrEmpty()) {
            val verbsFileList = resources.assets.list("verbs")
            for (verbFile in verbsFileList!!) {

                val inputStream: InputStream =
                    resources.assets.open("verbs/$verbFile")
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                inputStream.close()
                val jsonVerb = String(buffer, Charset.forName("UTF-8"))

                val verb = gson.fromJson(jsonVerb, Verb::class.java)
                // The asset name with '-' swapped for '_' names the string resource holding the
                // translation, so a file "a-b" looks up the string a_b. With no match the id is 0
                // and getString throws, so that verb is only logged and stays out of the cache.
                val infId = resources.getIdentifier(
                    verbFile.replace("-", "_"),
                    "string",
                    activity!!.packageName
                )
                try {
                    verb.translation = getString(infId)
                    VerbsList.verbsList.add(verb)
                } catch (e : Resources.NotFoundException) {
                    Log.e("KERMAD", "Not translated : $verbFile")
                }
            }
        }
        // Sorting by id fixes which verbs fall into which series, so stored counters keep pointing
        // at the same verbs between runs while the verb set stays the same.
        val gameVerbs = VerbsList.verbsList
            .sortedBy { it.id }
            .map { GameVerb(it.id, it.past, it.translation, String(), false) }

        // For example, 40 verbs give three series of 15, 15 and 10 verbs, indexed 0, 1 and 2.
        val levels = gameVerbs.chunked(15) // Pack verbs per level

        // Each series starts from its stored counters. Index 1, for example, reads "1_rev",
        // "1_quiz" and "1_mcq", and each defaults to 0 when absent.
        gameSeriesList =
            levels.mapIndexed { index, list ->
                GameSerie(
                    index,
                    ArrayList(list),
                    prefs.getInt("${index}_rev", 0),
                    prefs.getInt("${index}_quiz", 0),
                    prefs.getInt("${index}_mcq", 0)
                )
            }

        val recyclerView: RecyclerView = requireView().findViewById(R.id.gamesRecycler)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        val listener: GameSerieAdapter.OnItemClickListener =
            object : GameSerieAdapter.OnItemClickListener {
                override fun openGameSerie(gameSerie: GameSerie) {
                    // No dialog is shown once the fragment is being removed.
                    if (!this@GamesFragment.isRemoving) {
                        LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                            .setTopColorRes(R.color.colorPrimary)
                            .setButtonsColorRes(R.color.colorPrimaryDark)
                            .setIcon(R.drawable.play)
                            .setIconTintColor(Color.WHITE)
                            .setTitle(R.string.mode_title)
                            .setMessage(R.string.choose_mode)
                            .setNeutralButton(R.string.review_mode) {
                                val intent = Intent(context, ReviewActivity::class.java)
                                intent.putExtra("gameSerie", gameSerie)
                                // The request code tells onActivityResult which mode finished, and
                                // the series itself travels as the "gameSerie" extra.
                                startActivityForResult(intent, REVIEW_ACTIVITY)
                            }
                            .setNegativeButton(R.string.quiz_mode) {
                                val intent = Intent(context, QuizActivity::class.java)
                                intent.putExtra("gameSerie", gameSerie)
                                startActivityForResult(intent, QUIZ_ACTIVITY)
                            }
                            .setPositiveButton(R.string.mcq_mode) {
                                val intent = Intent(context, McqActivity::class.java)
                                intent.putExtra("gameSerie", gameSerie)
                                startActivityForResult(intent, MCQ_ACTIVITY)
                            }
                            .show()
                    }
                }
            }

        gameSerieAdapter = GameSerieAdapter(gameSeriesList, listener)
        requireView().findViewById<RecyclerView>(R.id.gamesRecycler).apply {
            adapter = gameSerieAdapter
        }
    }

    private fun loadAd() {
        mAdView.loadBanner()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a TEXT_SUCCEED result counts, so a failed or cancelled game leaves every counter
        // unchanged. The "textId" extra is used directly as the list index and as the prefix of
        // the preference keys, so it must be a valid series index.
        if (requestCode == REVIEW_ACTIVITY && resultCode == TEXT_SUCCEED) {
            val intPos = data!!.getIntExtra("textId", -1)
            gameSeriesList[intPos].reviewCptUp()
            gameSerieAdapter.notifyDataSetChanged()

            // The stored value is read back and raised by one, rather than copied from the
            // in-memory counter.
            editor.putInt("${intPos}_rev", prefs.getInt("${intPos}_rev", 0) + 1)
            editor.apply()
        } else if (requestCode == QUIZ_ACTIVITY && resultCode == TEXT_SUCCEED) {
            val intPos = data!!.getIntExtra("textId", -1)
            gameSeriesList[intPos].quizCptUp()
            // A successful quiz also counts as one review when the series has none yet, so the
            // review count is at least 1 afterwards.
            if (gameSeriesList[intPos].reviewCpt < 1) {
                gameSeriesList[intPos].reviewCptUp()
                editor.putInt("${intPos}_rev", prefs.getInt("${intPos}_rev", 0) + 1)
            }
            gameSerieAdapter.notifyDataSetChanged()

            // The stored quiz counter grows by 2 for each successful quiz.
            editor.putInt("${intPos}_quiz", prefs.getInt("${intPos}_quiz", 0) + 2)
            editor.apply()

        } else if (requestCode == MCQ_ACTIVITY && resultCode == TEXT_SUCCEED) {
            val intPos = data!!.getIntExtra("textId", -1)
            gameSeriesList[intPos].mcqCptUp()
            if (gameSeriesList[intPos].reviewCpt < 1) {
                gameSeriesList[intPos].reviewCptUp()
                editor.putInt("${intPos}_rev", prefs.getInt("${intPos}_rev", 0) + 1)
            }
            gameSerieAdapter.notifyDataSetChanged()

            // Same rules as the quiz branch: one review is granted if there is none yet, and the
            // stored MCQ counter grows by 2.
            editor.putInt("${intPos}_mcq", prefs.getInt("${intPos}_mcq", 0) + 2)
            editor.apply()
        }
    }

    companion object {
        /**
         * Result codes the game activities return. Only TEXT_SUCCEED is acted on in
         * onActivityResult.
         */
        const val TEXT_SUCCEED = 1
        const val TEXT_FAILED = 0

        /**
         * Packs both strings into the arguments bundle, which onCreate reads back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            GamesFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
