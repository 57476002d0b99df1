/*
 * Shows one pronoun row and records the player's form for it in the bound Answer, either typed
 * into verbGame2Edit or picked from a dialog listing the verbs of every row. Each input path
 * stores the text in Answer.answer and shows a check or a cross by comparing it with Answer.verb,
 * hiding the mark while the answer is blank. The typing watcher is kept in a field so that reset,
 * called by the adapter on detach, can remove the one added by the latest bind.
 */
package com.talsaria.conjug.Utils

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talsaria.conjug.Business.Answer
import com.talsaria.conjug.R
import com.yarolegovich.lovelydialog.LovelyChoiceDialog

import java.util.ArrayList
import java.util.Collections

class GameVerbHolder(v: View) : RecyclerView.ViewHolder(v) {
    private var view: View = v
    /**
     * Lateinit, so calling reset before the first bind throws: the watcher only exists once bind
     * has run.
     */
    private lateinit var listener: TextWatcher
    /**
     * Filled once per holder, kept across binds and reused as the dialog's option list.
     */
    private var choicesList = mutableListOf<String>()
    private var verb: Answer? = null

    fun bind(verb: Answer, choiceMode: Boolean, verbsList: ArrayList<Answer>) {
        this.verb = verb
        listener = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke and the match is exact. With verb "aime", typing "Aime" or
            // "aime " shows the red cross, and only "aime" shows the green check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                verb.answer = s.toString()
                if (!verb.answer.isBlank()) {
                    if (verb.answer == verb.verb) {
                        view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.check)
                        view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(7, 158, 35))
                    } else {
                        view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.close)
                        view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(158, 7, 7))
                    }
                    view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.VISIBLE
                } else {
                    view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.GONE
                }
            }
        }

        view.findViewById<TextView>(R.id.pronounGame2Text).text = verb.pronoun
        if (choiceMode) {
            // One option per row, with duplicates kept: three rows whose verbs are aime, aimes and
            // aime give three entries.
            if (choicesList.size == 0) {
                for (v in verbsList) choicesList.add(v.verb)
            }
            // Shuffled in place on each bind. The dialog reads this same list, so its order is
            // whatever the latest bind left.
            Collections.shuffle(choicesList)
            // Restores an earlier pick, so a row scrolled back into view shows what was chosen.
            view.findViewById<EditText>(R.id.choiceGame2Text).setText(verb.answer)
            view.findViewById<EditText>(R.id.choiceGame2Text).setOnClickListener {
                // The adapter and dialog are built inside the click handler on each tap, so they
                // read choicesList as it is at that moment.
                val adapter = CustomFormAdapter(view.context, choicesList)
                LovelyChoiceDialog(view.context)
                        .setIcon(R.drawable.lead_pencil)
                        .setTopColorRes(R.color.colorPrimary)
                        .setTitle(verb.pronoun)
                        .setMessage(R.string.choose_form)
                        .setItems(adapter,
                                LovelyChoiceDialog.OnItemSelectedListener<String> { position, item ->
                                    view.findViewById<EditText>(R.id.choiceGame2Text).setText(item)
                                    // A picked item goes through the same check as typing, so both
                                    // modes leave Answer.answer and the mark in the same state.
                                    verb.answer = item
                                    if (!verb.answer.isBlank()) {
                                        if (verb.answer == verb.verb) {
                                            view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.check)
                                            view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(7, 158, 35))
                                        } else {
                                            view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.close)
                                            view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(158, 7, 7))
                                        }
                                        view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.VISIBLE
                                    } else {
                                        view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.GONE
                                    }
                                })
                        .show()
            }
            // Sets the mark from the stored answer at bind time, because no watcher or pick has
            // fired yet for this row.
            if (!verb.answer.isBlank()) {
                if (verb.answer == verb.verb) {
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.check)
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(7, 158, 35))
                } else {
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.close)
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(158, 7, 7))
                }
                view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.GONE
            }
            // Only one input stays visible: the typing field is hidden and the choice field takes
            // its place.
            view.findViewById<EditText>(R.id.verbGame2Edit).visibility = View.GONE
            view.findViewById<EditText>(R.id.choiceGame2Text).visibility = View.VISIBLE
        } else {
            // Text is restored before the watcher is added further down, so filling the field here
            // does not run the watcher.
            view.findViewById<EditText>(R.id.verbGame2Edit).setText(verb.answer)
            if (!verb.answer.isBlank()) {
                if (verb.answer == verb.verb) {
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.check)
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(7, 158, 35))
                } else {
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setImageResource(R.drawable.close)
                    view.findViewById<ImageView>(R.id.correctionGame2Image).setColorFilter(Color.rgb(158, 7, 7))
                }
                view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.correctionGame2Image).visibility = View.GONE
            }
            // Added on each bind in typing mode and removed by reset, which the adapter calls on
            // detach; the field keeps any watcher that reset has not removed.
            view.findViewById<EditText>(R.id.verbGame2Edit).addTextChangedListener(listener)
            view.findViewById<EditText>(R.id.verbGame2Edit).visibility = View.VISIBLE
            view.findViewById<EditText>(R.id.choiceGame2Text).visibility = View.GONE
        }

    }

    // Detaches the typing watcher added in bind
    fun reset() {
        // Only the watcher from the latest bind is removed, since bind overwrites the field each
        // time.
        view.findViewById<EditText>(R.id.verbGame2Edit).removeTextChangedListener(listener)
    }
}
