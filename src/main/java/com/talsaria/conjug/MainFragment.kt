/*
 * Drives the main verb screen. When the shared VerbsList is empty it is filled from the bundled
 * JSON assets, and the verbs are then shown sorted by past form in a searchable list. A tap on a
 * verb opens a conjugation game, or a purchase dialog when the verb is premium and the user is
 * not. Floating buttons open the store page or share a text, and the buy button is hidden.
 * askMarkDialog and askPremiumDialog keep per-call counters in SharedPreferences and show their
 * dialog only after enough calls, so they need prefs from onActivityCreated first. firstTimeDialog
 * stores a valid email in Firestore.
 */
package com.talsaria.conjug

import android.app.SearchManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.talsaria.conjug.Business.Verb
import com.talsaria.conjug.Utils.VerbAdapter
import com.yarolegovich.lovelydialog.LovelyCustomDialog
import com.yarolegovich.lovelydialog.LovelyStandardDialog
import com.yarolegovich.lovelydialog.LovelyTextInputDialog
import java.nio.charset.Charset
import java.util.Collections
import java.util.Locale

/**
 * Keys for the arguments bundle that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class MainFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Besides feeding the list, this adapter supplies the filter the search view drives.
     */
    private lateinit var verbsAdapter: VerbAdapter
    private val gson = Gson()
    private lateinit var prefs: SharedPreferences
    /**
     * A single editor is reused for every preference write in this fragment, and each write ends
     * with apply.
     */
    private lateinit var editor: SharedPreferences.Editor
    private lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_main, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ads SDK is initialized before loadAd requests the banner.
        MobileAds.initialize(context, getString(R.string.ca_google_id))

        // This is the same preferences file GamesFragment uses, and it also holds the askMark and
        // askPremium counters.
        prefs = context!!.getSharedPreferences(
                "arabugator",
                Context.MODE_PRIVATE
        )

        editor = prefs.edit()

        // This lateinit field must be set before loadAd runs, because loadAd reads it.
        mAdView = requireView().findViewById(R.id.adView)
        loadAd()

        // Declared as a Collection so it can later be replaced by the sorted, possibly filtered
        // copy instead of the shared list.
        var verbsList: Collection<Verb> = VerbsList.verbsList

        // The assets are read only when the shared cache is empty. If GamesFragment filled it
        // first, they are not read again.
        if (verbsList.isNullOrEmpty()) {
            for (verbFilename in resources.assets.list("verbs")!!) {
                var inputStream = resources.assets.open("verbs/$verbFilename")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()

                val json = String(buffer, Charset.forName("UTF-8"))

                val verb = gson.fromJson(json, Verb::class.java)
                // The asset name with '-' turned into '_' must match a string resource. When none
                // exists the id is 0 and getString throws, so the verb is logged and left out of
                // the shared list.
                val id = resources.getIdentifier(verbFilename.replace("-","_"), "string", activity!!.packageName)
                try {
                    val verbString = getString(id)
                    verb.translation = verbString
                    VerbsList.verbsList.add(verb)
                } catch (e: Resources.NotFoundException) {
                    Log.e("KERMAD", "Not translated : $verbFilename")
                }

            }
        }

        // sortedBy returns a new list, so sorting and filtering here never reorder or shrink the
        // shared VerbsList itself.
        verbsList = VerbsList.verbsList.sortedBy { it.past }
        if (!MenuActivity.isPremium()) {
            // Users who are not premium only see verbs whose visibility flag is true.
            verbsList = verbsList.filter { it.visibility }
        }

        // The list shows one verb per row in a vertical linear layout.
        requireView().findViewById<RecyclerView>(R.id.verbsRecycler).layoutManager = LinearLayoutManager(context)

        verbsAdapter = VerbAdapter(verbsList, object : VerbAdapter.OnItemClickListener {
            override fun openVerb(verb: Verb) {
                // While the floating menu is open, a tap on a row only closes the menu and starts
                // nothing.
                if (requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).isOpened) {
                    requireView().findViewById<FloatingActionMenu>(R.id.fabMenu).close(true)
                } else {
                    // Only a premium verb for a user who isn't premium gets the purchase dialog. All
                    // other verbs go to the mode chooser.
                    if (verb.premium && !MenuActivity.isPremium()) {
                        // Premium dialog
                        if (!isRemoving) {
                            LovelyStandardDialog(context)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorPrimaryDark)
                                    .setIcon(R.drawable.heart)
                                    .setTitle(getString(R.string.premium_dialog_title))
                                    .setMessage(getString(R.string.premium_dialog_message))
                                    .setPositiveButton(R.string.premium_dialog_yes, object: View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            // A purchase runs only when a billing processor
                                            // exists. If one-time purchases are not supported, the
                                            // user is asked to wait instead. Any exception from
                                            // the billing calls shows an error toast, so it does
                                            // not escape the click handler.
                                            if (MenuActivity.billingProcessor != null) {
                                                try {
                                                    if (MenuActivity.billingProcessor.isOneTimePurchaseSupported) {
                                                        MenuActivity.billingProcessor.purchase(activity,
                                                                MenuActivity.PREMIUM_ID)
                                                    } else {
                                                        Toast.makeText(context, R.string.please_wait,
                                                                Toast.LENGTH_SHORT).show()
                                                    }
                                                } catch (e : Exception) {
                                                    Toast.makeText(context, R.string.premium_error,
                                                            Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton(R.string.mark_dialog_later, object: View.OnClickListener {
                                        // "Later" only lets the dialog close, and nothing is
                                        // stored.
                                        override fun onClick(view: View?) {

                                        }
                                    })
                                    .show()
                        }
                    } else {
                        if (!isRemoving) {
                            // The three buttons map to the gameMode values sent to ConjugActivity:
                            // neutral (review) is 2, negative (pronoun) is 0, and positive (verb)
                            // is 1.
                            LovelyStandardDialog(context,
                                    LovelyStandardDialog.ButtonLayout.HORIZONTAL)
                                    .setTopColorRes(R.color.colorPrimary)
                                    .setButtonsColorRes(R.color.colorPrimaryDark)
                                    .setIcon(R.drawable.play)
                                    .setIconTintColor(Color.WHITE)
                                    .setTitle(R.string.mode_title)
                                    .setMessage(R.string.choose_mode)
                                    .setNeutralButton(R.string.review_mode, object: View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            // Review mode sends the verb with its form lists in
                                            // their current order, without shuffling.
                                            val intent = Intent(context, ConjugActivity::class.java)
                                            intent.putExtra("verb", verb)
                                            intent.putExtra("gameMode", 2)
                                            startActivity(intent)
                                        }
                                    })
                                    .setNegativeButton(R.string.pronoun_mode, object: View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            // The five form lists are shuffled in place on this
                                            // verb object before it goes into the intent, so each
                                            // game starts in a random order.
                                            Collections.shuffle(verb.pastMap)
                                            Collections.shuffle(verb.presentMap)
                                            Collections.shuffle(verb.imperativeMap)
                                            Collections.shuffle(verb.subjonctiveMap)
                                            Collections.shuffle(verb.jussiveMap)
                                            val intent = Intent(context, ConjugActivity::class.java)
                                            intent.putExtra("verb", verb)
                                            intent.putExtra("gameMode", 0)
                                            startActivity(intent)
                                        }
                                    })
                                    .setPositiveButton(R.string.verb_mode, object: View.OnClickListener {
                                        override fun onClick(view: View?) {
                                            // This is the same shuffle as pronoun mode; only the
                                            // gameMode value differs.
                                            Collections.shuffle(verb.pastMap)
                                            Collections.shuffle(verb.presentMap)
                                            Collections.shuffle(verb.imperativeMap)
                                            Collections.shuffle(verb.subjonctiveMap)
                                            Collections.shuffle(verb.jussiveMap)
                                            val intent = Intent(context, ConjugActivity::class.java)
                                            intent.putExtra("verb", verb)
                                            intent.putExtra("gameMode", 1)
                                            startActivity(intent)
                                        }
                                    })
                                    .show()
                        }
                    }
                }
            }
        })

        requireView().findViewById<RecyclerView>(R.id.verbsRecycler).adapter = verbsAdapter

        // Ties the search view to the searchable configuration of the hosting activity.
        val searchManager = context!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        requireView().findViewById<SearchView>(R.id.searchView).setSearchableInfo(
                searchManager.getSearchableInfo(activity!!.componentName)
        )

        // Lets the expanded search field take the full available width.
        requireView().findViewById<SearchView>(R.id.searchView).maxWidth = Integer.MAX_VALUE

        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(
            object: SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    // After filtering the list, returning false lets the SearchView also run its
                    // default submit action.
                    verbsAdapter.filter.filter(query)
                    return false
                }

                override fun onQueryTextChange(newText: String?): Boolean {
                    // The list is filtered on every keystroke, so it stays in step with the typed
                    // text.
                    verbsAdapter.filter.filter(newText)
                    return false
                }
            }
        )

        requireView().findViewById<FloatingActionButton>(R.id.markFab).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                val uri = Uri.parse("market://details?id=" + context!!.packageName)
                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                // These flags keep the store page out of this app's back stack and open it as a
                // separate document task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

                try {
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                            Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context!!.packageName)
                            )
                    )
                }
            }
        })

        requireView().findViewById<FloatingActionButton>(R.id.shareFab).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                // Shares a fixed text through the system chooser, using the app name as the
                // subject.
                val text = getString(R.string.main_share)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.app_name)
                )
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        text
                )
                startActivity(
                        Intent.createChooser(
                                intent,
                                getString(R.string.main_share_info)
                        )
                )
            }
        })
        // The buy button is always hidden on this screen.
        requireView().findViewById<FloatingActionButton>(R.id.buyFab).visibility = FloatingActionButton.GONE
    }

    private fun loadAd() {
        mAdView.loadBanner()
    }

    /* Mark dialog */
    fun askMarkDialog() {
        // Counts up to 3 before showing the dialog; -1 means never ask again
        var askMark = prefs.getInt("askMark", 0)

        // Counter cycle: stored values 0, 1 and 2 are raised by one per call and show nothing, so
        // the dialog appears on the fourth call, when the stored value is 3. A negative value
        // passes this test but fails the inner one, so nothing is shown or written and asking
        // stops for good.
        if (askMark < 0 || askMark > 2) {
            if (askMark >= 3 && !isRemoving) {
                val context = context
                if (context != null) {
                    // The rating layout is inflated by hand so its bar and buttons can be wired
                    // before the dialog is shown.
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.layout_rate, null)

                    // The dialog is not cancelable, so it closes only through "Later", "Send" or a
                    // rating that leads to the store.
                    val dialog = LovelyCustomDialog(context)
                            .setView(view)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.star)
                            .setTitle(getString(R.string.mark_dialog_title))
                            .setMessage(getString(R.string.mark_dialog_message))
                            .setCancelable(false)

                    val review: EditText = view.findViewById(R.id.reviewEdit)
                    val send: Button = view.findViewById(R.id.sendButton)
                    val later: Button = view.findViewById(R.id.laterButton)
                    val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)
                    ratingBar.setOnRatingBarChangeListener(object: RatingBar.OnRatingBarChangeListener {
                        override fun onRatingChanged(bar: RatingBar?, rating: Float, fromUser: Boolean) {
                            // A rating above 0 and below 4 (1 to 3 stars) stops further asking and
                            // swaps the bar for a review box and a Send button, while the dialog
                            // stays open. Any other value, 4 stars or more or 0, goes to the store
                            // page and closes the dialog.
                            if (rating > 0 && rating < 4) {
                                editor.putInt("askMark", -1)
                                editor.apply()

                                ratingBar.visibility = RatingBar.GONE
                                review.visibility = EditText.VISIBLE
                                send.visibility = Button.VISIBLE
                            } else {
                                val uri = Uri.parse("market://details?id=" + context.packageName)
                                val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)

                                try {
                                    startActivity(goToMarket)
                                } catch (e: ActivityNotFoundException) {
                                    startActivity(
                                            Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.packageName)
                                            )
                                    )
                                } finally {
                                    // The finally block stores -1 whether the store app or the web
                                    // page opened.
                                    editor.putInt("askMark", -1)
                                    editor.apply()
                                }

                                dialog.dismiss()
                            }
                        }
                    })

                    later.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // "Later" resets the counter to 0, so the dialog comes back after
                            // three more calls.
                            editor.putInt("askMark", 0)
                            editor.apply()

                            dialog.dismiss()
                        }
                    })

                    send.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // "Send" stops future asking, closes the dialog and thanks the user.
                            editor.putInt("askMark", -1)
                            editor.apply()

                            dialog.dismiss()
                            Toast.makeText(context, getString(R.string.thank_you), Toast.LENGTH_SHORT).show()
                        }
                    })

                    dialog.show()
                }
            }
        } else {
            askMark++
            editor.putInt("askMark", askMark)
            editor.apply()
        }
    }

    fun askPremiumDialog() {
        // Counts up to 5 before showing the dialog; -1 means never ask again
        var askPremium = prefs.getInt("askPremium", 0)

        // Same counter scheme as askMarkDialog with a threshold of 5. Stored values 0 to 4 are
        // raised by one per call, so the sixth call (stored 5) shows the dialog, and a stored -1
        // shows nothing.
        if (askPremium < 0 || askPremium > 4) {
            if (askPremium >= 5 && !isRemoving) {
                val context = context
                if (context != null) {
                    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val view = inflater.inflate(R.layout.layout_premium, null)

                    val dialog = LovelyCustomDialog(context)
                            .setView(view)
                            .setTopColorRes(R.color.colorPrimary)
                            .setIcon(R.drawable.ic_star_white_36dp)

                    val yes: Button = view.findViewById(R.id.yesButton)
                    val no: Button = view.findViewById(R.id.noButton)

                    yes.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // Same purchase path as the premium-verb dialog: the purchase starts
                            // only when billing is available and supported, and errors become a
                            // toast.
                            if (MenuActivity.billingProcessor != null) {
                                try {
                                    if (MenuActivity.billingProcessor.isOneTimePurchaseSupported) {
                                        MenuActivity.billingProcessor.purchase(this@MainFragment.activity,
                                                MenuActivity.PREMIUM_ID)
                                    } else {
                                        Toast.makeText(context, R.string.please_wait,
                                                Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e : Exception) {
                                    Toast.makeText(context, R.string.premium_error,
                                            Toast.LENGTH_SHORT).show()
                                }
                            }

                            // "Yes" stops future asking whether or not the purchase started or
                            // failed.
                            editor.putInt("askPremium", -1)
                            editor.apply()

                            dialog.dismiss()
                        }
                    })

                    no.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(p0: View?) {
                            // "No" resets the counter to 0, so the dialog comes back after five
                            // more calls.
                            editor.putInt("askPremium", 0)
                            editor.apply()

                            dialog.dismiss()
                        }
                    })

                    dialog.show()
                }
            }
        } else {
            askPremium++
            editor.putInt("askPremium", askPremium)
            editor.apply()
        }
    }

    /* First dialog for email registration */
    fun firstTimeDialog() {
        // Dialog for email
        if (!isRemoving) {
            // The dialog is not cancelable, so it must be confirmed. Only text that passes
            // isEmailValid after trimming is stored, and anything else is dropped without a
            // message.
            LovelyTextInputDialog(context)
                    .setTopColorRes(R.color.colorPrimary)
                    .setConfirmButtonColor(resources.getColor(R.color.colorPrimaryDark))
                    .setIcon(R.drawable.email_newsletter)
                    .setTitle(getString(R.string.first_dialog_title))
                    .setMessage(getString(R.string.first_dialog_message))
                    .setHint(R.string.email)
                    .setCancelable(false)
                    .setConfirmButton(android.R.string.ok, object: LovelyTextInputDialog.OnTextInputConfirmListener {
                        override fun onTextInputConfirmed(text: String?) {
                            val email: String = text!!.trim()
                            if (isEmailValid(email)) {
                                // Firebase storing
                                // Prospect with email, language and country
                                val user = hashMapOf(
                                        "email" to email,
                                        "language" to Locale.getDefault().language,
                                        "country" to Locale.getDefault().country
                                )

                                // Document keyed by the email
                                val db = FirebaseFirestore.getInstance()
                                // Calling set on a document named by the email replaces any
                                // earlier entry for that address rather than adding a second one.
                                // Only failures are reported, through the log.
                                db.collection("prospects")
                                        .document(email)
                                        .set(user)
                                        .addOnFailureListener(object: OnFailureListener {
                                            override fun onFailure(e: Exception) {
                                                Log.e("KERMAD", "Error adding document", e)
                                            }
                                        })
                            }
                        }
                    })
                    .show()
        }
    }

    // Firebase FCM
    private fun getFCMToken() {
        // The instance id is requested asynchronously. A failed task is logged and ends the
        // callback; otherwise the token, or a fallback text when it is null, is logged.
        val firebaseInstanceId = FirebaseInstanceId.getInstance()
        firebaseInstanceId.instanceId.addOnCompleteListener(object: OnCompleteListener<InstanceIdResult>{
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (!task.isSuccessful) {
                    Log.e("KERMAD", "getInstanceId failed", task.exception)
                    return
                }

                // Get new Instance ID token
                val token = task.result?.token

                // Log the token
                val msg = token ?: "Pas de token"
                Log.e("KERMAD", msg)
            }
        })
    }

    /**
     * Results returned to this fragment are not handled here, because its game launches use
     * startActivity rather than startActivityForResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String): MainFragment {
            // The arguments bundle set here is read back in onCreate.
            val fragment = MainFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            fragment.arguments = args
            return fragment
        }
    }
}
