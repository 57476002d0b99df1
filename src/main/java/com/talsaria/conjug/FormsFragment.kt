/*
 * Builds a two-column grid of verb forms read from JSON asset files and opens a SarfActivity for
 * the tapped form. Once the activity exists, onActivityCreated loads the banner ad and parses each
 * file under "forms" with Gson into a Verb. It then fills the verb's translation and each sarf
 * entry's texts from string resources, keyed by the file's position and the entry's position. The
 * finished list goes to a FormAdapter whose click callback starts the activity with the chosen
 * Verb as an extra.
 */
package com.talsaria.conjug

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.FormAdapter
import java.io.InputStream
import java.nio.charset.Charset

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class FormsFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    private lateinit var formsAdapter: FormAdapter
    /**
     * Refilled each time the view is set up. Its size just before an add gives the 1-based number
     * of the file being read.
     */
    private var formsList = ArrayList<Verb>()
    private lateinit var mAdView: AdView
    private val gson = Gson()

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
        return inflater.inflate(R.layout.fragment_forms, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mAdView = requireView().findViewById<AdView>(R.id.adView)

        loadAd()

        // Each asset file under "forms" holds one verb form as JSON. A view rebuilt from the back
        // stack reads them again, numbered from 1.
        formsList.clear()
        // Files are numbered in the order assets.list returns them, and that number picks the
        // string resources, so the listing order ties each file to its texts. The !! throws if the
        // list call returns null.
        resources.assets.list("forms")!!.forEach { file ->
            val inputStream: InputStream = resources.assets.open("forms/$file")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val charset: Charset = Charset.forName("UTF-8")
            val json = String(buffer, charset)

            val verb = gson.fromJson(json, Verb::class.java)

            // formsList.size + 1 is this file's number because the verb is only added after its
            // sarf entries are filled. For the third file, size is 2 and the key is form_3. If no
            // such resource exists, getIdentifier gives 0 and getString throws.
            verb.translation = getString(resources.getIdentifier("form_" + (formsList.size + 1), "string", activity!!.packageName))

            // For Sarf
            verb.sarf.forEachIndexed { index, sarf ->
                val id = index + 1

                // Each key joins the form number and the 1-based sarf position, for example
                // sarf_3_2_name for the second entry of the third form.
                val nameResources = resources.getIdentifier("sarf_" + (formsList.size + 1) + "_" + id + "_name", "string", activity!!.packageName)
                val explanationResources = resources.getIdentifier("sarf_" + (formsList.size + 1) + "_" + id + "_explanation", "string", activity!!.packageName)
                val translatedBaseResources = resources.getIdentifier("sarf_" + (formsList.size + 1) + "_" + id + "_translated_base", "string", activity!!.packageName)
                val translatedSarfResources = resources.getIdentifier("sarf_" + (formsList.size + 1) + "_" + id + "_translated_sarf", "string", activity!!.packageName)

                // The name string is formatted with the entry's number as its argument.
                sarf.name = getString(nameResources, id)
                sarf.explanation = getString(explanationResources)
                sarf.translatedBase = getString(translatedBaseResources)
                sarf.translatedSarf = getString(translatedSarfResources)
            }

            formsList.add(verb)
        }

        requireView().findViewById<RecyclerView>(R.id.formsRecycler).apply {
            // Two columns per row.
            layoutManager = GridLayoutManager(this@FormsFragment.context , 2)

            formsAdapter = FormAdapter(formsList, object : FormAdapter.OnItemClickListener {
                override fun openVerb(verb: Verb){
                    val intent = Intent(this@FormsFragment.context, SarfActivity::class.java)
                    // The Verb travels as an extra under the key "verb", which this putExtra
                    // overload allows only for Serializable or Parcelable values.
                    intent.putExtra("verb", verb)
                    startActivity(intent)
                }
            })

            adapter = formsAdapter
        }
    }

    private fun loadAd() {
        mAdView.loadBanner()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FormsFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FormsFragment().apply {
                // Stored under the same keys that onCreate reads, so the values come back when the
                // fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
