/*
 * Shows a three-column grid of verbs, each parsed from a JSON asset and given a translation from a
 * string resource named after its file, and opens a dialog when one is tapped. onCreate creates
 * the empty list. onActivityCreated needs the view from onCreateView: it loads the banner, parses
 * every asset named in mostUsedArray into mostList in order, then attaches the adapter and its
 * click listener. The listener compares the verb's premium flag with MenuActivity.isPremium().
 * Playable verbs get a dialog that starts ConjugActivity with the verb and a gameMode of 1, 0 or
 * 2; locked ones get a purchase dialog that goes through MenuActivity's billing processor.
 */
package com.talsaria.conjug

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.MostAdapter
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import java.nio.charset.Charset

/**
 * Bundle keys that newInstance writes the two strings under and onCreate reads them back from.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MostFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 * Shows the most used verbs in a grid.
 */
class MostFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Holds one Verb per entry of mostUsedArray, in that order; the adapter is given this same
     * list object, so it must be filled before the adapter is attached.
     */
    private lateinit var mostList : ArrayList<Verb>
    private lateinit var mostAdapter : MostAdapter
    /**
     * One parser instance reused for every verb asset read in onActivityCreated.
     */
    private val gson = Gson()
    private lateinit var prefs: SharedPreferences
    private lateinit var editor : SharedPreferences.Editor
    /**
     * Bound in onActivityCreated before loadAd runs, since loadAd uses it directly.
     */
    private lateinit var mAdView : AdView

    private fun loadAd() {
        mAdView.loadBanner()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view exists and stays empty until onActivityCreated reads the assets.
        mostList = ArrayList()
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
        return inflater.inflate(R.layout.fragment_most, container, false)
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int,
        data: Intent?
    ) {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The non-null assertion relies on onCreateView having already returned the inflated
        // layout, which happens before onActivityCreated.
        mAdView = view!!.findViewById(R.id.adView)
        loadAd()
        //read json verb

        mostUsedArray.forEach {
            val assets = resources.assets
            // Each name is relative to the verbs folder of the assets, so an entry "ab-cd" opens
            // "verbs/ab-cd".
            val inputStream = assets.open("verbs/" + it)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            // The raw bytes are decoded as UTF-8 before Gson maps the JSON fields onto a Verb.
            val json = String(buffer, Charset.forName("UTF-8"))
            val verb = gson.fromJson(json, Verb::class.java)
            // Resource names cannot hold hyphens, so "ab-cd" is looked up as the string resource
            // "ab_cd" in the app's package. If no such resource exists, getIdentifier returns 0
            // and getString throws.
            verb.translation = getString(resources.getIdentifier(it.replace("-", "_"), "string", activity!!.packageName))
            mostList.add(verb)
        }
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.mostRecycler)
        // Three columns per row.
        recyclerView.layoutManager = GridLayoutManager(context,3)
        mostAdapter = MostAdapter(mostList, object: MostAdapter.OnItemClickListener {
            override fun openVerb(verb: Verb) {
                when {
                    // The two branches are complementary. This one covers free verbs and any verb
                    // once premium is owned; the next covers only premium verbs while premium is
                    // not owned.
                    !verb.premium || MenuActivity.isPremium() -> {
                        // free verb, or premium verb and user has paid
                        if (!isRemoving) {
                            LovelyStandardDialog(context, LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorPrimaryDark)
                                    .setIcon(R.drawable.play)
                                    .setIconTintColor(Color.WHITE)
                                    .setTitle(R.string.mode_title)
                                    .setMessage(R.string.choose_mode)
                                    .setPositiveButton(R.string.verb_mode, View.OnClickListener {
                                        // Both quiz buttons shuffle the verb's five form lists in
                                        // place before sending it. The verb is the same object
                                        // held in mostList, so the new order also persists for
                                        // later taps, including review mode, which does not
                                        // shuffle.
                                        verb.pastMap.shuffle()
                                        verb.presentMap.shuffle()
                                        verb.imperativeMap.shuffle()
                                        verb.subjonctiveMap.shuffle()
                                        verb.jussiveMap.shuffle()
                                        val intent = Intent(context, ConjugActivity::class.java)
                                        // Passing a Verb as an extra requires it to be
                                        // Serializable or Parcelable.
                                        intent.putExtra("verb", verb)
                                        // The positive (verb mode) button sends 1, the negative
                                        // (pronoun mode) button sends 0, and the neutral (review)
                                        // button sends 2.
                                        intent.putExtra("gameMode", 1)
                                        startActivity(intent)
                                    })
                                    .setNegativeButton(R.string.pronoun_mode, View.OnClickListener {
                                        verb.pastMap.shuffle()
                                        verb.presentMap.shuffle()
                                        verb.imperativeMap.shuffle()
                                        verb.subjonctiveMap.shuffle()
                                        verb.jussiveMap.shuffle()
                                        val intent = Intent(context, ConjugActivity::class.java)
                                        intent.putExtra("verb", verb)
                                        intent.putExtra("gameMode", 0)
                                        startActivity(intent)
                                    })
                                    .setNeutralButton(R.string.review_mode, View.OnClickListener {
                                        val intent = Intent(context, ConjugActivity::class.java)
                                        intent.putExtra("verb", verb)
                                        intent.putExtra("gameMode", 2)
                                        startActivity(intent)
                                    })
                                    .show()
                        }
                    }
                    verb.premium && !MenuActivity.isPremium() -> {
                        // this verb is premium and user has not paid
                        if (!isRemoving) {
                            LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorPrimaryDark)
                                    .setIcon(R.drawable.heart)
                                    .setTitle(getString(R.string.premium_dialog_title))
                                    .setMessage(getString(R.string.premium_dialog_message))
                                    .setPositiveButton(R.string.premium_dialog_yes, View.OnClickListener {
                                        // A purchase is only attempted when the billing processor
                                        // exists; otherwise the tap does nothing. If one-time
                                        // purchases are not supported yet, a please-wait toast is
                                        // shown. Any exception from these billing calls shows
                                        // premium_error instead of crashing.
                                        if (MenuActivity.getBillingProcessor() != null) {
                                            try {
                                                if (MenuActivity.getBillingProcessor().isOneTimePurchaseSupported) {
                                                    MenuActivity.getBillingProcessor().purchase(activity, MenuActivity.PREMIUM_ID)
                                                } else {
                                                    Toast.makeText(context, R.string.please_wait, Toast.LENGTH_SHORT).show()
                                                }
                                            } catch (e: Exception) {
                                                Toast.makeText(context, R.string.premium_error, Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.mark_dialog_later, View.OnClickListener { })
                                    .show()
                        }
                    }
                }
            }
        })
        // Attached only after the loop has filled mostList, so the grid shows every parsed verb on
        // first layout.
        view!!.findViewById<RecyclerView>(R.id.mostRecycler).adapter = mostAdapter
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * *
         * @return A new instance of fragment MostFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MostFragment().apply {
                // The strings go in the arguments bundle rather than a constructor, because the
                // system restores arguments when it recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
